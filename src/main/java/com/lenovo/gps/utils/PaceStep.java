package com.lenovo.gps.utils;

class PaceStep implements Step {

    final VoicePlayer	player;
    SpeedPaceStep	session;

    public PaceStep(VoicePlayer player, SpeedPaceStep session) {
	this.player = player;
	this.session = session;
    }

    @Override
    public void run() {
	// Four hops reach the route, and the stage bridge wins when both are set. Plays the pace
	// value, then resets the report flag. Nothing plays if neither bridge is set.
	if (session.session.session.session.stagePathBridge != null) {
	    VoicePlayer voicePlayer = session.session.session.session.stagePathBridge.playInternalBridge;
	    VoicePlayer.instance.playValue(session.session.session.session.stagePathBridge.paceValue, new ResetFlagStep(player, this));
	} else if (session.session.session.session.trimmedPathBridge != null) {
	    VoicePlayer voicePlayer = session.session.session.session.trimmedPathBridge.mappedTrack.playInternalBridge;
	    VoicePlayer.instance.playValue(session.session.session.session.trimmedPathBridge.mappedTrack.paceValue, new ResetFlagStep(player, this));
	}
    }

}

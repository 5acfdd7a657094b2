package com.lenovo.gps.utils;

class SpeedStep implements Step {

    final VoicePlayer	player;
    WastTimeStep	session;

    public SpeedStep(VoicePlayer player, WastTimeStep session) {
	this.player = player;
	this.session = session;
    }

    @Override
    public void run() {
	// Two hops reach the route. Plays the time value, then continues with the "speedPace" prompt.
	// Nothing plays if both bridges are null.
	if (session.session.stagePathBridge != null) {
	    VoicePlayer voicePlayer = session.session.stagePathBridge.playInternalBridge;
	    VoicePlayer.instance.playValue(session.session.stagePathBridge.timeValue, new SpeedPaceStep(player, this));
	} else if (session.session.trimmedPathBridge != null) {
	    VoicePlayer voicePlayer = session.session.trimmedPathBridge.mappedTrack.playInternalBridge;
	    VoicePlayer.instance.playValue(session.session.trimmedPathBridge.mappedTrack.timeValue, new SpeedPaceStep(player, this));
	}

    }

}

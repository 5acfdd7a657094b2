package com.lenovo.gps.utils;

class ResetFlagStep implements Step {

    final VoicePlayer	player;
    PaceStep	session;

    public ResetFlagStep(VoicePlayer player, PaceStep session) {
	this.player = player;
	this.session = session;
    }

    @Override
    public void run() {
	// Five session hops lead back to the route. Clears reportPlaying on the stage bridge, or on
	// the trimmed bridge if the stage bridge is null.
	if (session.session.session.session.session.stagePathBridge != null)
	    session.session.session.session.session.stagePathBridge.playInternalBridge.reportPlaying = false;
	else if (session.session.session.session.session.trimmedPathBridge != null)
	    session.session.session.session.session.trimmedPathBridge.mappedTrack.playInternalBridge.reportPlaying = false;
    }

}

package com.lenovo.gps.utils;

class WastTimeStep implements Step {

    final VoicePlayer			player;
    TrackAnalysisRoute	session;

    public WastTimeStep(VoicePlayer player, TrackAnalysisRoute session) {
	this.player = player;
	this.session = session;
    }

    @Override
    public void run() {
	// Begins the chain wastTime, time value, speedPace, pace value, flag reset. If neither bridge
	// is set, nothing plays and the chain stops.
	if (session.stagePathBridge != null) {
	    VoicePlayer voicePlayer = session.stagePathBridge.playInternalBridge;
	    VoicePlayer.instance.playSound("wastTime", new SpeedStep(player, this));
	} else if (session.trimmedPathBridge != null) {
	    VoicePlayer voicePlayer = session.trimmedPathBridge.mappedTrack.playInternalBridge;
	    VoicePlayer.instance.playSound("wastTime", new SpeedStep(player, this));
	}

    }

}

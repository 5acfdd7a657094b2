/*
 * Heads the voice chain WastTimeStep, SpeedStep, SpeedPaceStep, PaceStep, ResetFlagStep: it plays
 * the "wastTime" clip and continues with SpeedStep, which reads the route back through this step's
 * session. Unlike the later steps, it calls the route's own player, not VoicePlayer.instance;
 * nothing plays if both routes are null.
 */
package com.lenovo.gps.utils;

class WastTimeStep implements Step {

    final VoicePlayer			player;
    KilometerRegistrar	session;

    public WastTimeStep(VoicePlayer player, KilometerRegistrar session) {
	this.player = player;
	this.session = session;
    }

    @Override
    public void run() {
	if (session.primaryRoute != null) {
	    VoicePlayer voicePlayer = session.primaryRoute.target;
	    voicePlayer.playVoice("wastTime", new SpeedStep(player, this));
	} else if (session.secondaryRoute != null) {
	    VoicePlayer voicePlayer = session.secondaryRoute.parent.target;
	    voicePlayer.playVoice("wastTime", new SpeedStep(player, this));
	}

    }

}

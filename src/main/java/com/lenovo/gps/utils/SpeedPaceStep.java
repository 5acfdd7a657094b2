/*
 * Step that plays the "speedPace" clip on the shared VoicePlayer instance and continues with a
 * PaceStep built from itself, so PaceStep can reach the route through this step's session. If both
 * routes are null, nothing plays.
 */
package com.lenovo.gps.utils;

class SpeedPaceStep implements Step {

    final VoicePlayer	player;
    SpeedStep	session;

    public SpeedPaceStep(VoicePlayer player, SpeedStep session) {
	this.player = player;
	this.session = session;
    }

    @Override
    public void run() {
	// Three session hops reach the route holder; both branches make the same call, so the branch
	// only decides whether anything plays.
	if (session.session.session.primaryRoute != null) {
	    VoicePlayer voicePlayer = session.session.session.primaryRoute.target;
	    VoicePlayer.instance.playVoice("speedPace", new PaceStep(player, this));
	} else if (session.session.session.secondaryRoute != null) {
	    VoicePlayer voicePlayer = session.session.session.secondaryRoute.parent.target;
	    VoicePlayer.instance.playVoice("speedPace", new PaceStep(player, this));
	}
    }

}

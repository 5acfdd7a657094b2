/*
 * Step that passes the route's duration to playTime on the shared VoicePlayer instance and
 * continues with a SpeedPaceStep. It uses the primary route first and the secondary route's parent
 * otherwise; nothing plays if both are null.
 */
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
	// Two session hops lead from WastTimeStep to the route holder.
	if (session.session.primaryRoute != null) {
	    VoicePlayer voicePlayer = session.session.primaryRoute.target;
	    VoicePlayer.instance.playTime(session.session.primaryRoute.duration, new SpeedPaceStep(player, this));
	} else if (session.session.secondaryRoute != null) {
	    VoicePlayer voicePlayer = session.session.secondaryRoute.parent.target;
	    VoicePlayer.instance.playTime(session.session.secondaryRoute.parent.duration, new SpeedPaceStep(player, this));
	}

    }

}

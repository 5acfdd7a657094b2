/*
 * Link in a chain of voice steps: it reaches back through four session links to the route holder,
 * passes that route's calorie value to playTime on the shared VoicePlayer instance, and continues
 * with a ResetFlagStep built from itself. If both routes are null, nothing plays and the chain
 * stops here.
 */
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
	// The primary route is used when present; otherwise the secondary route's parent supplies the
	// value.
	if (session.session.session.session.primaryRoute != null) {
	    VoicePlayer voicePlayer = session.session.session.session.primaryRoute.target;
	    VoicePlayer.instance.playTime(session.session.session.session.primaryRoute.calorie, new ResetFlagStep(player, this));
	} else if (session.session.session.session.secondaryRoute != null) {
	    VoicePlayer voicePlayer = session.session.session.session.secondaryRoute.parent.target;
	    VoicePlayer.instance.playTime(session.session.session.session.secondaryRoute.parent.calorie, new ResetFlagStep(player, this));
	}
    }

}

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
	// Five session hops lead back to the route. Clears busy on the primary route's player, or on
	// the secondary route's if the primary route is null.
	if (session.session.session.session.session.primaryRoute != null)
	    session.session.session.session.session.primaryRoute.target.busy = false;
	else if (session.session.session.session.session.secondaryRoute != null)
	    session.session.session.session.session.secondaryRoute.parent.target.busy = false;
    }

}

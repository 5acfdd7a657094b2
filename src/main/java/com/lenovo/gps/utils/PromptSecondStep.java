/*
 * Step that plays the "second" clip on the minute source's target player and passes that source's
 * callback as the step to continue with.
 */
package com.lenovo.gps.utils;

class PromptSecondStep implements Step {

    final VoicePlayer		player;
    MinuteStageBridge	session;

    public PromptSecondStep(VoicePlayer player, MinuteStageBridge session) {
	this.player = player;
	this.session = session;
    }

    @Override
    public void run() {
	session.minuteSource.target.playVoice("second", session.minuteSource.callback);

    }

}

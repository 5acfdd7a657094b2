/*
 * Step that speaks request.fraction through VoicePlayer.callPlayDigits from position 0, passing
 * request.callback along as the step to continue with.
 */
package com.lenovo.gps.utils;

class PlayStep implements Step {

    final VoicePlayer	player;

    DotSpeakCallback	request;

    public PlayStep(VoicePlayer player, DotSpeakCallback request) {
	this.player = player;
	this.request = request;
    }

    @Override
    public void run() {
	VoicePlayer.callPlayDigits(VoicePlayer.instance, request.fraction, 0, request.callback);
    }

}

/*
 * Step that makes owner play the "second" clip and passes next along as the step to continue with.
 */
package com.lenovo.gps.utils;

class PromptSecondWithCallback implements Step {

    final VoicePlayer	player;
    VoicePlayer	owner;
    Step			next;

    public PromptSecondWithCallback(VoicePlayer player, VoicePlayer owner, Step next) {
	this.player = player;
	this.owner = owner;
	this.next = next;
    }

    @Override
    public void run() {
	owner.playVoice("second", next);

    }

}

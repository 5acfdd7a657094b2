package com.lenovo.gps.utils;

class ResetPlaybackStep implements Step {

    final VoicePlayer	owner;
    VoicePlayer	player;

    public ResetPlaybackStep(VoicePlayer owner, VoicePlayer player) {
	this.owner = owner;
	this.player = player;
    }

    @Override
    public void run() {
	// Final step: clears the busy flag and the pending unit, and gives up the audio focus.
	player.busy = false;
	player.tensPending = false;
	VoicePlayer.callChangeAudioFocus(VoicePlayer.getInstance(), false);
    }
}

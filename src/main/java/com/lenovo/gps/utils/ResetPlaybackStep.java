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
	// Final step: clears the report flag, the prompt flag and the shared playing state.
	player.reportPlaying = false;
	player.promptPlaying = false;
	VoicePlayer.getInstance().setPlaying(false);
    }
}

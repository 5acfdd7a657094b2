package com.lenovo.gps.utils;

import android.media.MediaPlayer;

class PlaybackCompletionListener implements MediaPlayer.OnCompletionListener {

    final VoicePlayer	player;

    Step		next;

    public PlaybackCompletionListener(VoicePlayer player, Step next) {
	this.player = player;
	this.next = next;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
	// The audio focus is given up only when no step follows, so a running chain keeps it.
	mp.release();
	if (next == null)
	    VoicePlayer.callChangeAudioFocus(VoicePlayer.getInstance(), false);
	if (next != null)
	    next.run();
    }
}

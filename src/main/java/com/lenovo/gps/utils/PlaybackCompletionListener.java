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
	// The playing flag is cleared only when no step follows, so a running chain stays marked as
	// playing.
	mp.release();
	if (next == null)
	    VoicePlayer.getInstance().setPlaying(false);
	if (next != null)
	    next.run();
    }
}

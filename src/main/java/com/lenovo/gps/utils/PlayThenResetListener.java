package com.lenovo.gps.utils;

import android.media.MediaPlayer;

class PlayThenResetListener implements MediaPlayer.OnCompletionListener {

    final VoicePlayer	player;

    String		path;

    int			position;

    Step		next;

    public PlayThenResetListener(VoicePlayer player, String path, int position, Step next) {
	this.player = player;
	this.path = path;
	this.position = position;
	this.next = next;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
	mp.release();
	// Unlike SeekPlayCompletionListener, this clears the playing flag first and continues through
	// playPendingSequence instead of playSequence.
	VoicePlayer.getInstance().setPlaying(false);
	VoicePlayer.instance.playPendingSequence(path, position, next);
    }
}

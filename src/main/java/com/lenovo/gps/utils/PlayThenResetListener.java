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
	// Unlike SeekPlayCompletionListener, this gives up the audio focus first and continues through
	// playNumber instead of playDigits.
	VoicePlayer.callChangeAudioFocus(VoicePlayer.getInstance(), false);
	VoicePlayer.callPlayNumber(VoicePlayer.instance, path, position, next);
    }
}

/*
 * Once a clip ends, releases that MediaPlayer and resumes digit playback of path at position
 * through VoicePlayer.callPlayDigits, carrying next along. Unlike the other completion listeners,
 * it leaves the audio focus unchanged.
 */
package com.lenovo.gps.utils;

import android.media.MediaPlayer;

class SeekPlayCompletionListener implements MediaPlayer.OnCompletionListener {

    final VoicePlayer	player;

    String		path;

    int			position;

    Step		next;

    public SeekPlayCompletionListener(VoicePlayer player, String path, int position, Step next) {
	this.player = player;
	this.path = path;
	this.position = position;
	this.next = next;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
	// The finished player is released before playback continues with the next clip.
	mp.release();
	VoicePlayer.callPlayDigits(VoicePlayer.instance, path, position, next);
    }

}

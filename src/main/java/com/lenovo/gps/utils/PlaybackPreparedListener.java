/*
 * Starts playback as soon as MediaPlayer reports that it is prepared.
 */
package com.lenovo.gps.utils;

import android.media.MediaPlayer;

class PlaybackPreparedListener implements MediaPlayer.OnPreparedListener {

    final VoicePlayer	player;

    PlaybackPreparedListener(VoicePlayer player) {
	this.player = player;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
	mp.start();
    }
}

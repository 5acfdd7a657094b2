/*
 * MediaPlayer error handler that resets the failing player and logs the error codes it reports.
 */
package com.lenovo.gps.utils;

import android.media.MediaPlayer;
import android.util.Log;

class PlaybackErrorListener implements MediaPlayer.OnErrorListener {

    final VoicePlayer	player;

    PlaybackErrorListener(VoicePlayer player) {
	this.player = player;
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
	mp.reset();
	Log.d("", "MediaPlayer OnErrorListener what+" + what + " extra=" + extra);
	// Returning false marks the error as unhandled, so MediaPlayer then calls its completion
	// listener as well.
	return false;
    }

}

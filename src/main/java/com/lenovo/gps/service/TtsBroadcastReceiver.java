package com.lenovo.gps.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.lenovo.gps.utils.MTTSUtils;

/**
 * Receives the prompts RecordTrackService broadcasts (action R.string.tts_broadcast_play, the
 * kilometre announcements) and hands them, extras and all, to TTSService, which plays them.
 */
public class TtsBroadcastReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Intent play = new Intent(context, TTSService.class);
		play.putExtras(intent);
		MTTSUtils.getInstance().prepareTTS(context, play);
	}
}

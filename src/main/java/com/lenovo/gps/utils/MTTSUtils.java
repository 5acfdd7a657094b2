/*
 * Lazy singleton that starts a voice-prompt service intent only when the tts_speech preference is
 * on.
 */
package com.lenovo.gps.utils;

import android.content.Context;
import android.content.Intent;

public class MTTSUtils {
	private static MTTSUtils inst;

	private boolean getTtsSpeech(Context context) {
		return LenovoGPSSharedPreference.getPrefInstance(context).getBoolean("tts_speech", true);
	}

	public static MTTSUtils getInstance() {
		if (inst == null)
			inst = new MTTSUtils();
		return inst;
	}

	public void prepareTTS(Context context, Intent intent) {
		// The preference defaults to true, so prompts play until the setting is stored as false.
		if (getTtsSpeech(context))
			context.startService(intent);
	}
}

package com.lenovo.gps.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * MainService registers this for the screen going off and on while it records a sport; the
 * recording goes on either way (the service keeps its own wake lock), so it only notes the change.
 */
public class ScreenBroadcastReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
			Log.i("ScreenBroadcastReceiver", "screen off");
		} else if (Intent.ACTION_SCREEN_ON.equals(intent.getAction())) {
			Log.i("ScreenBroadcastReceiver", "screen on");
		}
	}
}

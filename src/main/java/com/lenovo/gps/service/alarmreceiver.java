package com.lenovo.gps.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives MainService's repeating one-second alarm ("alarm.repeating") and passes it on as the
 * timer broadcast ("com.lenovo.gps.service.timer") that MainService's timer receiver counts.
 */
public class alarmreceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if ("alarm.repeating".equals(intent.getAction())) {
			context.sendBroadcast(new Intent("com.lenovo.gps.service.timer"));
		}
	}
}

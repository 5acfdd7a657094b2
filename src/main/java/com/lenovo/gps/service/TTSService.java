/*
 * Speaks run announcements. Each start request is matched on its playStr extra and handed to the
 * shared VoicePlayer; distance, elapsed time and pace are passed along for the kilometre and stop
 * summaries. The work happens in onStartCommand on the main thread, while the worker-thread
 * onHandleIntent does nothing.
 */
package com.lenovo.gps.service;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import com.lenovo.gps.utils.VoicePlayer;

public class TTSService extends IntentService{

	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

	public TTSService() {
		super("TTSService");
		// The service itself becomes VoicePlayer's context as soon as it is constructed.
		VoicePlayer.getInstance().setContext(this);
	}

	@Override
	protected void onHandleIntent(Intent intent) {		
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent == null) {
			// A start with no intent plays nothing; 0 is Service.START_STICKY_COMPATIBILITY.
			return 0;
		} 
			Bundle b = intent.getExtras();
			if (b != null) {
				String playStr = b.getString("playStr");

				// Unknown or missing playStr values play nothing.
				if ("gpsWeak".equals(playStr)) {
					VoicePlayer.getInstance().playGpsWeak();
				} else if ("gpsResume".equals(playStr)) {
					VoicePlayer.getInstance().playGpsResume();
				} else if ("kilometer".equals(playStr)) {
					// getDouble returns 0.0 when distance is missing, and the string extras come
					// back null.
					double distance = b.getDouble("distance");
					String wastTime = b.getString("wastTime");
					String speedPace = b.getString("speedPace");
					
					VoicePlayer.getInstance().playAlreadyRunSummary(distance, wastTime,speedPace);
				} else if ("activityStart".equals(playStr)) {
					VoicePlayer.getInstance().playStart();
				} else if ("activityPause".equals(playStr)) {
					VoicePlayer.getInstance().playPause();
				} else if ("activityResume".equals(playStr)) {
					VoicePlayer.getInstance().playResume();
				} else if ("activityStop".equals(playStr)) {
					
					double distance = b.getDouble("distance");
					String wastTime = b.getString("wastTime");
					String speedPace = b.getString("speedPace");
					
					VoicePlayer.getInstance().playStopSummary(distance,wastTime,speedPace);
				}
			}

		// The intent still goes to IntentService's queue, where the empty onHandleIntent finishes
		// it, and the service stops once the queue is empty.
		return super.onStartCommand(intent, flags, startId);
	}
}

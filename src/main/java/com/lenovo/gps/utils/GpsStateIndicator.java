/*
 * Maps a fix's accuracy to a red, yellow or green GPS icon. It voices a weak-signal warning once
 * when accuracy worsens and a recovery prompt once when it improves again. The static
 * gpsWeakWarned flag records whether the warning has played, so repeated weak or good fixes stay
 * silent. The static context is set by showGpsState before each update and is used both to start
 * the TTS intent and to log the tracker event.
 */
package com.lenovo.gps.utils;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.util.Log;
import android.widget.ImageView;

import com.lenovo.gps.R;
import com.lenovo.gps.analytics.TrackerManager;
import com.lenovo.gps.service.TTSService;

/**
 * 
 * @Description: GpsStateIndicator for setting gps icon.
 */
public class GpsStateIndicator {

	static boolean gpsWeakWarned = false;
	static Context context;

	private static void updateGpsIcon(ImageView ivGpsState, Location location) {
		int resId = R.drawable.check_gps_state_red;
		if (location != null && location.hasAccuracy()) {
			Log.d("GpsStateHelper",
					"location.getAccuracy()=" + location.getAccuracy());
			// Accuracy below 20 metres is green; for example, 12.5 turns the icon green and, if a
			// weak warning played earlier, announces the recovery.
			if (location.getAccuracy() < 20) {
				resId = R.drawable.check_gps_state_green;
				if (gpsWeakWarned) {
					playGpsVoice("gpsResume");

					gpsWeakWarned = false;
				}
			} else if (location.getAccuracy() < 70 && location.getAccuracy() >= 20) {
				resId = R.drawable.check_gps_state_yellow;
				if (!gpsWeakWarned) {
					playGpsVoice("gpsWeak");

					gpsWeakWarned = true;
					TrackerManager.getInstance(context).trackEvent(
							"Le_Run_Sport",
							"GPSignalWeak_Notify");
				}
			} else {
				if (!gpsWeakWarned) {
					TrackerManager.getInstance(context).trackEvent(
							"Le_Run_Sport",
							"GPSignalWeak_Notify");

					playGpsVoice("gpsWeak");
					gpsWeakWarned = true;
				}

			}
			ivGpsState.setImageDrawable(ivGpsState.getContext().getResources()
					.getDrawable(resId));

		} else {
			// No location, or a location with no accuracy value, shows red and leaves the warning
			// flag unchanged.
			resId = R.drawable.check_gps_state_red;
			ivGpsState.setImageDrawable(ivGpsState.getContext().getResources()
					.getDrawable(resId));
		}

	}

	public static void showGpsState(ImageView ivGpsState, Location location,
			Context ctx) {
		// Set before the update, because the voice and tracking calls read this static context.
		context = ctx;
		updateGpsIcon(ivGpsState, location);
	}

	private static void playGpsVoice(String type) {
		Intent intent = new Intent(context, TTSService.class);
		intent.putExtra("playStr", type);
		MTTSUtils.getInstance().prepareTTS(context, intent);
		Log.i("dev", "==============playSourd=============");
	}
}

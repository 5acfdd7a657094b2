/*
 * Maps the reported accuracy of a location fix to a green, yellow or red GPS icon and gives a
 * voice prompt when the signal changes. Callers use updateGpsStateOnRunning, which stores the
 * context in a static field before the private update reads it for voice prompts and event
 * tracking. A static flag records whether the signal was last judged weak, so each weak or resumed
 * prompt plays once per change rather than on every fix.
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

public class GpsStateHelper {
	static Context mContext;
	static boolean GPSWeek=false;
	private static void updateGpsState(ImageView imageViewGps, Location location){
		int gpsState;
		if(location != null && location.hasAccuracy())
		{
			Log.d("GpsStateHelper", "location.getAccuracy()=" + location.getAccuracy());
			// Under 20 the fix counts as good; the resume prompt plays only when the flag says the
			// signal was weak before. For example, accuracy 45 followed by 15 plays it once, and a
			// further 12 plays nothing.
			if (location.getAccuracy() < 20) {
				gpsState = R.drawable.check_gps_state_green;
				if (GPSWeek) {
					playSourd("gpsResume");
					GPSWeek=false;
				}
			} else if (location.getAccuracy() < 70 && location.getAccuracy() >= 20) {
				gpsState = R.drawable.check_gps_state_yellow;
				if (!GPSWeek) {
					playSourd("gpsWeak");
					GPSWeek=true;
					TrackerManager.getInstance(mContext).trackEvent("Le_Run_Sport", "GPSignalWeak_Notify");
				}
			} else {
				// Accuracy of 70 or more shows red, but it shares the weak flag with yellow, so
				// going from yellow to red gives no second prompt.
				gpsState = R.drawable.check_gps_state_red;
				if (!GPSWeek) {
					TrackerManager.getInstance(mContext).trackEvent("Le_Run_Sport", "GPSignalWeak_Notify");
					playSourd("gpsWeak");
					GPSWeek=true;
				}
			}
		}else
		{
			// A missing fix, or one with no accuracy, shows red but leaves the weak flag and the
			// prompts unchanged.
			gpsState = R.drawable.check_gps_state_red;
		}
		imageViewGps.setImageDrawable(imageViewGps.getContext().getResources().getDrawable(gpsState));
	}
	
	
	public static void updateGpsStateOnRunning(ImageView gpsIcon, Location location, Context c)
	{
		// The context must be stored before the update runs, because both playSourd and the
		// tracker read it from this static field.
		mContext=c;
		updateGpsState(gpsIcon, location);
	}
	private static void playSourd(String str) {
	    Intent ttsIntent = new Intent(mContext, TTSService.class);
	    ttsIntent.putExtra("playStr", str);
	    MTTSUtils.getInstance().prepareTTS(mContext, ttsIntent);
	    Log.i("wxm", "==============playSourd=============");
	  }

}

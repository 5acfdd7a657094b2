/*
 * Stand-in for the maker's analytics SDK (not to be had): the events the app tracks go nowhere;
 * they are only logged when showLog(true) was called.
 */
package com.lenovo.lps.reaper.sdk;

import android.content.Context;
import android.util.Log;

public class AnalyticsTracker {

	private static final AnalyticsTracker INSTANCE = new AnalyticsTracker();

	private boolean showLog;

	public static AnalyticsTracker getInstance() {
		return INSTANCE;
	}

	public void initialize(Context context) {
	}

	public void showLog(boolean show) {
		showLog = show;
	}

	public void trackEvent(String category, String action, String label, int value) {
		if (showLog) {
			Log.d("AnalyticsTracker", category + "/" + action);
		}
	}
}

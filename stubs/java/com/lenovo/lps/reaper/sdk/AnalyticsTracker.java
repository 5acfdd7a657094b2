/*
 * Stand-in for the maker's analytics SDK (com.lenovo.lps.reaper.sdk.AnalyticsTracker), which
 * cannot be had: it takes the calls analytics.TrackerManager makes and reports nothing anywhere.
 */
package com.lenovo.lps.reaper.sdk;

import android.content.Context;

public class AnalyticsTracker {
	private static AnalyticsTracker instance;

	public static synchronized AnalyticsTracker getInstance() {
		if (instance == null) {
			instance = new AnalyticsTracker();
		}
		return instance;
	}

	public void initialize(Context context) {
	}

	public void showLog(boolean show) {
	}

	public void trackEvent(String category, String action, String label, int value) {
	}
}

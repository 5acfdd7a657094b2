/*
 * Reports device connectivity through ConnectivityManager and keeps screen size in static fields.
 * getNetworkState names the active link, preferring Wi-Fi over mobile, while isNetworkDisable
 * tells whether neither link is connected.
 */
package com.lenovo.gps.library.DataCenter.system;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class DeviceInfo {

	/**
	 * These start at 0, and nothing in this class assigns them.
	 */
	public static int screenWidth = 0;
	public static int screenHeight = 0;


	public final static int NETWORN_NONE = 0;
	public final static int NETWORN_WIFI = 1;
	public final static int NETWORN_MOBILE = 2;

	/**
	 * Wi-Fi is checked first, so with both links up the result is NETWORN_WIFI; a CONNECTING state
	 * already counts as up.
	 */
	public static int getNetworkState(Context context) {
		int netstate = NETWORN_NONE;
		ConnectivityManager connManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		if (info != null) {
			NetworkInfo.State wifi = info.getState();
			if (wifi == NetworkInfo.State.CONNECTED || wifi == NetworkInfo.State.CONNECTING) {
				return NETWORN_WIFI;
			}
		}

		NetworkInfo mobileInfo = connManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		if (mobileInfo != null) {
			NetworkInfo.State mobile = mobileInfo.getState();

			if (mobile == NetworkInfo.State.CONNECTED || mobile == NetworkInfo.State.CONNECTING) {
				return NETWORN_MOBILE;
			}
		}

		// Reached when neither type is present and up, giving NETWORN_NONE.
		return netstate;
	}
	
	/**
	 * True only when neither Wi-Fi nor mobile reports isConnected(); a link that is still
	 * connecting counts as down here, unlike in getNetworkState.
	 */
	public static boolean isNetworkDisable(Context context) {
		ConnectivityManager connManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo mwiFiActiveNetworkInfo = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		if (mwiFiActiveNetworkInfo != null && mwiFiActiveNetworkInfo.isConnected()) {
			return false;
		}

		NetworkInfo mActiveNetworkInfo = connManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		if (mActiveNetworkInfo != null && mActiveNetworkInfo.isConnected()) {
			return false;
		}
		return true;
	}

}

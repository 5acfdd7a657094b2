package com.lenovo.gps.library.Utils;

import android.util.Log;

/**
 * Log helper of the data center.
 */
public class LogUtil {

	public static void e(String tag, String msg) {
		Log.e(tag, String.valueOf(msg));
	}
}

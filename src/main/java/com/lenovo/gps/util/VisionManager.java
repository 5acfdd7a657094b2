package com.lenovo.gps.util;

import android.content.Context;

/**
 * The app's version as the manifest gives it.
 */
public class VisionManager {

	/** versionName, or "" when it cannot be read */
	public static String getAppVersionName(Context context) {
		try {
			String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
			return name == null ? "" : name;
		} catch (Exception e) {
			return "";
		}
	}
}

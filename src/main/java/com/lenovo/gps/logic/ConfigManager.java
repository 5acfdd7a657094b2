package com.lenovo.gps.logic;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.telephony.TelephonyManager;

/**
 * Settings stored by key in the app's "config" SharedPreferences file. Strings read "" when unset.
 */
public class ConfigManager {
	private static final String PREFS_NAME = "config";

	private static SharedPreferences getPrefs(Context context) {
		return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	public static String getStringValue(Context context, String key) {
		return getPrefs(context).getString(key, "");
	}

	public static void setStringValue(Context context, String key, String value) {
		getPrefs(context).edit().putString(key, value).commit();
	}

	public static int getIntValue(Context context, String key) {
		return getPrefs(context).getInt(key, 0);
	}

	public static float getFloatValue(Context context, String key, float defValue) {
		return getPrefs(context).getFloat(key, defValue);
	}

	public static long getLongValue(Context context, String key, long defValue) {
		return getPrefs(context).getLong(key, defValue);
	}

	public static boolean getBooleanValue(Context context, String key, boolean defValue) {
		return getPrefs(context).getBoolean(key, defValue);
	}

	/**
	 * The device id the server knows this phone by: the IMEI, or the Android id where the phone
	 * does not give it out.
	 */
	public static String getImei(Context context) {
		String imei = null;
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			imei = tm.getDeviceId();
		} catch (Exception e) {
			imei = null;
		}
		if (imei == null || imei.length() == 0) {
			imei = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		}
		return imei == null ? "" : imei;
	}
}

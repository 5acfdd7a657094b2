package com.lenovo.gps.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 
 * @Description: PrefsHelper for getting and setting the shared preference.
 */
public class PrefsHelper {
    /**
     * Both are cached from the first call, so the context passed to later calls is ignored.
     */
    private static SharedPreferences prefs = null;
    private static SharedPreferences.Editor prefsEditor = null;

    /**
     * Get the editor for saving the preference.
     */
    public static SharedPreferences.Editor getEditor(Context context) {
	// There is one Editor shared by every caller: a commit by any caller also writes edits another
	// caller left pending.
	if (prefsEditor == null) {
	    prefsEditor = getPrefs(context).edit();
	}
	return prefsEditor;
    }

    /**
     * Get the preference.
     */
    public static SharedPreferences getPrefs(Context context) {
	if (prefs == null) {
	    prefs = context.getSharedPreferences("lenovo_lefengpao",
		    Context.MODE_PRIVATE);
	}
	return prefs;
    }
}

/*
 * Stand-in for the maker's software update SDK (not to be had): an update check always finds
 * that the running version is the newest and says so.
 */
package com.lenovo.lps.sus;

import android.content.Context;
import android.widget.Toast;

public class SUS {

	public static void AsyncStartVersionUpdate_IgnoreUserSettings(Context context) {
		Toast.makeText(context, "当前已是最新版本", Toast.LENGTH_SHORT).show();
	}
}

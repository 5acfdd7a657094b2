/*
 * Passes messages to android.util.Log only while the static DEBUG flag is true.
 */
package com.lenovo.fit.sdk;

import android.util.Log;

public class FitLog {
	public static boolean DEBUG = false;
	public static void d(String tag,String content){
		if(DEBUG)
		Log.d(tag, content);
	}
	
	public static void e(String tag,String content){
		if(DEBUG)
		Log.e(tag, content);
	}
}

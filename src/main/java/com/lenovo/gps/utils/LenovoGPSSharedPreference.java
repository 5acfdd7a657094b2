/*
 * Lazily opens and caches one private preferences file and one editor in static fields for the
 * whole process; the context of the first caller opens them.
 */
package com.lenovo.gps.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class LenovoGPSSharedPreference {

	private static SharedPreferences sharePreference = null;
	private static SharedPreferences.Editor editor = null;
	
	/**
	 * Every caller gets the same editor, and its changes stay pending until someone commits or
	 * applies them.
	 */
	public static SharedPreferences.Editor getEditorInstance(Context aContext){
		if(editor == null)
		{
			editor = getPrefInstance(aContext).edit();
		}
		return editor;
	}
	
	/**
	 * Turns a string resource id into its text so it can be used as a preference key.
	 */
	public static String getKey(Context aContext,int keyId){
		return aContext.getString(keyId);
	}
	
	public static SharedPreferences getPrefInstance(Context aContext)
	{
		if(sharePreference == null)
		{
			sharePreference = aContext.getSharedPreferences("lenovo_lefengpao", Context.MODE_PRIVATE);
		}
		return sharePreference; 
	}
	
}

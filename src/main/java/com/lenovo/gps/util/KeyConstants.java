package com.lenovo.gps.util;

/**
 * Intent actions and extra keys the screens and services pass between them.
 */
public class KeyConstants {
	/** action: a screen of the tab container is to refresh (extras key_UpdateUIPages, key_IsLoadData) */
	public static final String Key_UpdateMainUI_MEG = "com.lenovo.gps.action.UPDATE_MAIN_UI";
	/** broadcast action: close the tab container and its screens */
	public static final String Key_CloseMain_MEG = "com.lenovo.gps.action.CLOSE_MAIN";
	/** ArrayList<Integer> of the pages to refresh */
	public static final String key_UpdateUIPages = "key_update_ui_pages";
	/** boolean: the page reloads its data */
	public static final String key_IsLoadData = "key_is_load_data";
	/** Serializable GPSTotal */
	public static final String KEY_GPSTOTAL = "key_gpstotal";
	/** Serializable SessionTable */
	public static final String KEY_SESSION = "key_session";
	/** Serializable list of private-message sessions */
	public static final String KEY_SESSION_LIST = "key_session_list";
}

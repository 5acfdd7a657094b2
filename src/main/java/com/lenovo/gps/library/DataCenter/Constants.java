/*
 * Holds the share app id and the preference file and keys for account state.
 */
package com.lenovo.gps.library.DataCenter;

public final class Constants
{
	/**
	 * These fields are not final, so any code can reassign them.
	 */
	public static String WEIXIN_SHARE_APP_ID = "YOUR_WEIXIN_APP_ID";
	
	public static String SHARED_PREFERENCES_NAME_ACCOUNT = "account";
	public static String SHARED_PREFERENCES_KEY_IS_LOGIN = "isLogin";
	public static String SHARED_PREFERENCES_KEY_RONG_CLOUD_TOKEN = "rongCloudToken";

}

/*
 * Fixed key names for passing a target user id, a user id and user info.
 */
package com.lenovo.gps.library.DataCenter;

public class Constants$Extra {
	/** 目标用户ID */
	public static final String TARGET_USER_ID = "targetUserId";
	
	/** 用户信息 */
	public static final String USER_INFO = "userInfo";
	
	/** 用户ID */
	public static final String USER_ID = "userId";
}

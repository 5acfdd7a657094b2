/*
 * Static request URLs and status constants for the HTTP client.
 */
package com.lenovo.gps.library.DataCenter.http;

public class AsynHttpUrl
{
	public static int HTTP_STATUS_SUCCESS = 0;

	public static String VER = "1.0";
	
	/**
	 * Read once at class load to build the token URL below; later assignments leave that URL
	 * unchanged.
	 */
	public static String SERVER = "";

	// 注册账户
	public final static String HTTP_REGISTER_ACCOUNT = "http://sport.example/user/login.html";

	// 获取融云token
	public final static String HTTP_BACK_GET_RCLOUD_TOKEN = SERVER
			+ "rongcloud/gettoken?";

	// 更新用户信息
	public final static String HTTP_UPDATE_USERINFO = "http://sport.example/user/update";

	
}

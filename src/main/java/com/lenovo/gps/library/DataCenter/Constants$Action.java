/*
 * Names for app-wide actions such as login, logout, re-login, application start, boot completion
 * and an XMPP interface call, all under the shared com.lenovo.gps.action prefix.
 */
package com.lenovo.gps.library.DataCenter;

/**
 * Receivers must match the exact string values; RELOGIN_ACTION's value keeps an "_ACTION" suffix
 * that the other values lack.
 */
public class Constants$Action {
	/** 登陆ACTION */
	public static final String LOGIN_ACTION = "com.lenovo.gps.action.LOGIN";
	/** 登出ACTION */
	public static final String LOGOUT_ACTION = "com.lenovo.gps.action.LOGOUT";
	/** RELOGIN ACTION */
	public static final String RELOGIN_ACTION = "com.lenovo.gps.action.RELOGIN_ACTION";
	/** APPLICATION_ONCREATE_ACTION */
	public static final String APPLICATION_ONCREATE_ACTION = "com.lenovo.gps.action.APPLICATION_ONCREATE";
	/** BOOT_COMPLETED_ACTION */
	public static final String BOOT_COMPLETED_ACTION = "com.lenovo.gps.action.BOOT_COMPLETED";
	/** INVOKE_XMPP_INTERFACE */
	public static final String INVOKE_XMPP_INTERFACE = "com.lenovo.gps.action.INVOKE_XMPP_INTERFACE";
}

/*
 * Holds app-wide settings; the static productId is passed to the cloud service when a user logs
 * in.
 */
package com.lenovo.gps.utils;

public class AppConfig {

	public static AppConfig instance = new AppConfig();
	
	public static String productId = "YOUR_PRODUCT_ID";

}

/*
 * Holds a static SDK key string plus one eagerly created shared instance of the class.
 */
package com.lenovo.gps.utils;

public class Config {
	public static Config c = new Config();

    public static String lenovoSDKKey = "YOUR_LENOVO_SDK_KEY";
}

/*
 * Stand-in for the Sina Weibo share SDK's helpers (not served).
 */
package com.sina.weibo.sdk.utils;

import java.util.UUID;

public class Utility {

	/** A fresh identifier for a shared object. */
	public static String generateGUID() {
		return UUID.randomUUID().toString().replace("-", "");
	}
}

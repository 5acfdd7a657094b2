package com.lenovo.gps.util;

/**
 * Base64 text of picture data for uploads, one line without breaks (android.util.Base64).
 */
public class Base64 {

	public static String encode(byte[] data, int offset, int len) {
		return android.util.Base64.encodeToString(data, offset, len, android.util.Base64.NO_WRAP);
	}
}

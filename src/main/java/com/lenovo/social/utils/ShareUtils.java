package com.lenovo.social.utils;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

/**
 * Helpers of the share platforms.
 */
public class ShareUtils {

	/** The bitmap as PNG bytes (for a share's thumbnail); recycles it when asked. */
	public static byte[] bitmapToByteArray(Bitmap bitmap, boolean needRecycle) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		if (needRecycle) {
			bitmap.recycle();
		}
		return out.toByteArray();
	}
}

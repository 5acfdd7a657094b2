package com.lenovo.social.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

/**
 * Helpers of the share platforms.
 */
public class ShareUtils {

	/** Whether the app of this package (QQ, WeChat...) is installed on the device. */
	public static boolean isAppInstalled(Context context, String packageName) {
		try {
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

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

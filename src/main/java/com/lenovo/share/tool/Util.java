package com.lenovo.share.tool;

import android.content.Context;
import android.graphics.Bitmap;

import com.lenovo.social.utils.ShareUtils;

/**
 * The share platforms' name for the helpers of {@link ShareUtils}, which does the work.
 */
public class Util {

	public static boolean isInstalledAPP(Context context, String packageName) {
		return ShareUtils.isAppInstalled(context, packageName);
	}

	public static byte[] bmpToByteArray(Bitmap bitmap, boolean needRecycle) {
		return ShareUtils.bitmapToByteArray(bitmap, needRecycle);
	}
}

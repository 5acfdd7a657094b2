/*
 * Stand-in for the Sina Weibo share SDK (not served): what a shared web page, song, video or
 * picture has in common.
 */
package com.sina.weibo.sdk.api;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

public abstract class BaseMediaObject {

	public String identify;

	public String title;

	public String description;

	public String actionUrl;

	public String defaultText;

	/** The thumbnail as PNG bytes. */
	public byte[] thumbData;

	public void setThumbImage(Bitmap bitmap) {
		thumbData = toBytes(bitmap);
	}

	static byte[] toBytes(Bitmap bitmap) {
		if (bitmap == null) {
			return null;
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		return out.toByteArray();
	}
}

/*
 * Stand-in for the Sina Weibo share SDK (not served): the picture of a share, as a bitmap or a
 * file path.
 */
package com.sina.weibo.sdk.api;

import android.graphics.Bitmap;

public class ImageObject extends BaseMediaObject {

	public String imagePath;

	/** The picture as PNG bytes. */
	public byte[] imageData;

	public void setImageObject(Bitmap bitmap) {
		imageData = toBytes(bitmap);
	}
}

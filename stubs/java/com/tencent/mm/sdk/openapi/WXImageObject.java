/*
 * Stand-in for the WeChat SDK (not to be had), in its older package layout: a picture to share, the
 * same as modelmsg's.
 */
package com.tencent.mm.sdk.openapi;

import android.graphics.Bitmap;

public class WXImageObject extends com.tencent.mm.sdk.modelmsg.WXImageObject {

	public WXImageObject(Bitmap bitmap) {
		super(bitmap);
	}
}

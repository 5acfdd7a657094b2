/*
 * Stand-in for the WeChat SDK (not to be had): the message a share sends.
 */
package com.tencent.mm.sdk.modelmsg;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

public class WXMediaMessage {

	public interface IMediaObject {
	}

	public IMediaObject mediaObject;

	public String title;

	public String description;

	public byte[] thumbData;

	public WXMediaMessage() {
	}

	public WXMediaMessage(IMediaObject mediaObject) {
		this.mediaObject = mediaObject;
	}

	public void setThumbImage(Bitmap bitmap) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 85, out);
		thumbData = out.toByteArray();
	}
}

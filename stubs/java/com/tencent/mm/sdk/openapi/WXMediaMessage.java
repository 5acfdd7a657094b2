/*
 * Stand-in for the WeChat SDK (not to be had), in its older package layout: the message a share
 * sends, the same as modelmsg's.
 */
package com.tencent.mm.sdk.openapi;

public class WXMediaMessage extends com.tencent.mm.sdk.modelmsg.WXMediaMessage {

	public WXMediaMessage() {
	}

	public WXMediaMessage(IMediaObject mediaObject) {
		super(mediaObject);
	}
}

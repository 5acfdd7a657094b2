/*
 * Stand-in for the WeChat SDK (not to be had): a video to share, by its URL.
 */
package com.tencent.mm.sdk.modelmsg;

public class WXVideoObject implements WXMediaMessage.IMediaObject {

	public String videoUrl;

	public String videoLowBandUrl;
}

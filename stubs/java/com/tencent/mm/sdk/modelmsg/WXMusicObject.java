/*
 * Stand-in for the WeChat SDK (not to be had): a song to share, by its URL.
 */
package com.tencent.mm.sdk.modelmsg;

public class WXMusicObject implements WXMediaMessage.IMediaObject {

	public String musicUrl;

	public String musicLowBandUrl;
}

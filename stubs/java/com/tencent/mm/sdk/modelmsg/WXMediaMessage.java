/*
 * Stand-in for the WeChat SDK (not to be had): the message a share sends.
 */
package com.tencent.mm.sdk.modelmsg;

public class WXMediaMessage {

	public interface IMediaObject {
	}

	public IMediaObject mediaObject;

	public byte[] thumbData;
}

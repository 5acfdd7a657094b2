/*
 * Stand-in for the WeChat SDK (not to be had), in its older package layout: the share request, the
 * same as modelmsg's.
 */
package com.tencent.mm.sdk.openapi;

public final class SendMessageToWX {

	public static class Req extends com.tencent.mm.sdk.modelmsg.SendMessageToWX.Req {
	}
}

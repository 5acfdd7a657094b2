/*
 * Stand-in for the Sina Weibo share SDK (not served): what one share posts.
 */
package com.sina.weibo.sdk.api;

public class WeiboMultiMessage {

	public TextObject textObject;

	public ImageObject imageObject;

	public BaseMediaObject mediaObject;
}

/*
 * Stand-in for the Sina Weibo share SDK (not served): a shared video.
 */
package com.sina.weibo.sdk.api;

public class VideoObject extends BaseMediaObject {

	public String dataUrl;

	public String dataHdUrl;

	public int duration;
}

/*
 * Stand-in for the Sina Weibo share SDK (not served): a shared song.
 */
package com.sina.weibo.sdk.api;

public class MusicObject extends BaseMediaObject {

	public String dataUrl;

	public String dataHdUrl;

	public int duration;
}

/*
 * Stand-in for the Sina Weibo share SDK (not served): a shared web page.
 */
package com.sina.weibo.sdk.api;

public class WebpageObject extends BaseMediaObject {
}

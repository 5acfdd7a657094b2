/*
 * Groups the url, image and content text used for one QQ share.
 */
package com.lenovo.gps.bean;

public class QQShareSource {
	public String url;
	public String image;
	public String content;
}

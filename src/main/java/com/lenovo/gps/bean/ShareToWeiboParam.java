/*
 * Groups a route id, the target weibo sites and custom words for one share.
 */
package com.lenovo.gps.bean;

public class ShareToWeiboParam {
	public String route_id;
	public String weibo_sites;
	public String custom_words;
}

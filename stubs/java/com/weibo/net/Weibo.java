/*
 * Stand-in for the old Sina Weibo SDK (com.weibo.net, not served): the signed-in Weibo account
 * and the base of its API's URLs.
 */
package com.weibo.net;

public class Weibo {

	public static final String SERVER = "https://api.weibo.com/2/";
}

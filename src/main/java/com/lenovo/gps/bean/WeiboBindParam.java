/*
 * Groups one weibo binding's source, external user id, token, expiry, catalog and secret.
 */
package com.lenovo.gps.bean;

/**
 * 微博绑定参数
 *
 */
public class WeiboBindParam {
	public String source;
	
	public String external_user_id;
	
	public String token;
	
	public long expire_in;
	
	public String catalog;
	
	public String secret;
}

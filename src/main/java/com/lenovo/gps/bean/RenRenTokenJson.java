/*
 * Groups an OAuth token string with a User and a renren_token object.
 */
package com.lenovo.gps.bean;

public class RenRenTokenJson {
	public String oauth_token;
	public User user;
	public renren_token renren_token;
}

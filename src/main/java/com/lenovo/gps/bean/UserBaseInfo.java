package com.lenovo.gps.bean;

/**
 * The signed-in user's profile (one userinfo row; also the user-info JSON). The text columns the
 * table declares not null start empty.
 */
public class UserBaseInfo {
	public String tokenid = "";
	public String id;
	public String email = "";
	public String nick = "";
	public int height;// cm
	public float weight;// kg
	public int gender;
	public int age;
	public int runAge;
	public String location = "";
	public String hobby;
	public String get_icon_large;
	public String descroption;
	public String portraitlist;// JSON list of portrait URLs
	public String img_data;// Base64 avatar for an upload
	public String img_name;
}

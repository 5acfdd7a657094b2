package com.lenovo.gps.bean;

/**********************************************************
 * 
 * 文件名称：UserExternalToken.java<br>
 *  功能描述：用户对应的第三方平台的token<br>
 *
 ***********************************************************
 */

public class UserExternalToken {
	//用户id,主键
	public String userid;;
	//新浪token
	public String sinatoken = "";
	//新浪token过期时间
	public long sinaexpiresin;
	//人人token
	public String renrentoken = "";
	//人人token过期时间
	public long renrenexpiresin;
	//腾讯token
	public String tencenttoken = "";
	//腾讯token过期时间
	public long tencentexpiresin;
	//QQtoken
	public String qqtoken;
	//QQopenid
	public String qqopenid;
	//QQ过期时间	
	public String qqexpiresin;
}

/*
 * Public-field holder for a response's state, message, content and expiry id.
 */
package com.lenovo.gps.library.bean;

public class ImgBean
{
	public int state;
	public String message;
	public String content;
	public String expiredid;
}

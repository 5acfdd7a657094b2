/*
 * Carries one push message's type, page, url and texts, plus an unread private-message count.
 */
package com.lenovo.gps.bean;

import java.io.Serializable;

/**
 * Serializable, so a push message can be passed whole through Java serialization.
 */
public class PushMessageObject implements Serializable{
	public String type;
	public String page;
	public String url;
	public String text;
	public String content;
	
	public int privatemsg_unread;
}

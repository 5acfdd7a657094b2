/*
 * Carries a message's page, title, content, integer type and URL.
 */
package com.lenovo.gps.bean;

public class MessageJSON {

	public String page;
	public String message_title;
	public String message_content;
	public int message_type;
	public String message_url;
}

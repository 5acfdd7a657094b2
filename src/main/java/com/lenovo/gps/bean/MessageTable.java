/*
 * Holds one message row: ids, content, portrait, creation time and display flags.
 */
package com.lenovo.gps.bean;

public class MessageTable
{
	public String messageid;
	public String content;
	public int sessionid;
	public int id;
	public String portrait;
	public String createtime;
	public boolean show_date;
	public boolean my_self;
}

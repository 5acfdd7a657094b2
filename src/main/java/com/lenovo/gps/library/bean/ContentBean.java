/*
 * Public-field holder for one content item's time window, image link and version.
 */
package com.lenovo.gps.library.bean;

public class ContentBean
{
	public int id;
	public String starttime;
	public String endtime;
	public String imgurl;
	public int version;
	public String filetype;
}

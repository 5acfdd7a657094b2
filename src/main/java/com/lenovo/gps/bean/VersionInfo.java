/*
 * Describes one app version: its version string, name, description, download url and release date.
 */
package com.lenovo.gps.bean;

import java.util.Date;

/**
 * 版本信息
 *
 */
public class VersionInfo {
	
	public String verstr;
	
	public String app_name;
	
	public String description;
	
	public String app_url;
	
	public Date vertime;
}

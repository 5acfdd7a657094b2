/*
 * Describes one program, with counters and flags that start at 0 until set.
 */
package com.lenovo.gps.bean;

public class ProgramManifest {
	public int completecount = 0;
	public int id;
	public String name;
	public String publish_time;
	public String userid;
	public String des;
	public int isDownloadDetail = 0;
	/**
	 * 0 marks the program as online and 1 as offline; new objects start online.
	 */
	public int flag = 0;//0为在线的，1为离线的
}

/*
 * Groups medals under one display group with its name, total and owned counts.
 */
package com.lenovo.gps.bean;

import java.util.List;

public class MedalObject {

	//从1开始
	public int display_group;
	public String display_group_name;
	public int total_count;
	public int owend_count;
	public List<MedalItem> medals;
}

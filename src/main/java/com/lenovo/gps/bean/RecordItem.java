package com.lenovo.gps.bean;

public class RecordItem {
	public int highest_kmspeed;// 最大公里速度
	public String highest_knspeed_time;// 最大公里速度出现的时间

	public float highest_length;// 最长距离
	public String highest_length_time;// 最长公里距离出现的时间

	public float highest_speed;// 最大速度
	public String highest_speed_time;// 最大速度出现的时间

	/**
	 * Held as a long, while the other maxima use int or float.
	 */
	public long highest_time;// 最长耗时
	public String highest_time_time;// 最长公里耗时出现的时间
	
	public int route_count;//	当某类运动至少有一次历史记录时，从服务器返回，用于区分没有历史记录的类型
}

/*
 * Describes a nearby user and that user's latest route: profile, portraits, sport totals, distance
 * from the viewer and feed.
 */
package com.lenovo.gps.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Serializable, so a person entry can be passed whole through Java serialization.
 */
public class SurroundPersonJSON implements Serializable{
	public String user_id;
	public String nick;
	public int gender;
	public String location;
	public String portrait_l;
	public String portrait_x;
	public List<String> mobile_portraits_l;
	public List<String> mobile_portraits_x;
	public String user_icon;// 等级图片
	public String hobby;// 喜好
	public String route_id;// point id
	/**
	 * A float array; the class does not fix its length or which entry holds which axis.
	 */
	public float[] point;// 中心点坐标
	public String time;// 开始时间
	public String descroption;// 运动描述
	public int sports_type;// 运动类型
	public double distance;// 距离
	public long duration;//时间
	public double calories;// 千卡
	public int distance_from_me;// 距离我
	public String feed;// 反馈
	public String feed_pic;
	public String feed_time;
	
	/**
	 * Starts as true for each new object until a caller clears it.
	 */
	public boolean isLoading=true;
}

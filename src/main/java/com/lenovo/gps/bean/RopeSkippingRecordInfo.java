/*
 * Stores one rope-skipping history entry: who, how many jumps, calories, timestamp and time spent.
 */
package com.lenovo.gps.bean;

/**
 * 这个类为跳绳的历史记录存储
 * */
public class RopeSkippingRecordInfo {

	public int ID;
	public String userName;
	public int ropeSkippingCount;
	public float calories;
	public long time;
	public int spentTime;//用时，单位毫秒
	
}

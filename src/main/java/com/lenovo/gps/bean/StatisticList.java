/*
 * One period's date label with its length in metres, given as a float.
 */
package com.lenovo.gps.bean;

public class StatisticList {
	public float length;// 距离,单位米
	public String date;// 时间段
}

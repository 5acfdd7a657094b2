/*
 * One period's length in metres, given as an int, with its date label.
 */
package com.lenovo.gps.bean;

public class StatisticItem {
	public int length;// 距离,单位米
	public String date;// 时间段
}

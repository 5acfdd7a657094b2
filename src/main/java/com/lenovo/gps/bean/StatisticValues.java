package com.lenovo.gps.bean;

public class StatisticValues {
	public float total_calories;// 卡路里,单位千卡
	public float total_length;// 总距离,单位米
	/**
	 * A float is exact for whole milliseconds only up to 16777216, about 4.7 hours.
	 */
	public float total_time;// 总时间,单位毫秒
	public float speed;// 速度
}

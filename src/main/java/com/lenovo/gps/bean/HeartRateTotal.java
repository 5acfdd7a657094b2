/*
 * Summarizes heart-rate samples: counts, maximum, total, average and current rate, a percentage
 * map keyed by integer, and six computeCount fields with a computeTotalCount.
 */
package com.lenovo.gps.bean;

import java.util.HashMap;

public class HeartRateTotal {
	//总次数
		public int totalCount;
	//最大心率
		public int maxRate;
	//总心率
		public int totalRate;
	//平均心率
		public int averageRate;
	//当前的心率
		public int currentRate;
	//保存百分比
		public HashMap<Integer, Float> ratePercentHashMap;
	public long computeTotalCount;
	public int computeCount95;
	public int computeCount114;
	public int computeCount133;
	public int computeCount152;
	public int computeCount171;
	public int computeCount190;
	

}

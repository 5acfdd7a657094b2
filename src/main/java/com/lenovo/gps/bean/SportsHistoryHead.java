/*
 * Summarises one date in the history list with its total distance, record count and total time.
 */
package com.lenovo.gps.bean;

/**********************************************************
 * 
 * 文件名称：SportsHistoryHead.java<br>
 * 功能描述：历史记录的头部<br>
 * 
 ***********************************************************
 */

public class SportsHistoryHead {
	// 日期
	public String sportsDate;
	// 总距离
	public float totalDistance;
	// 对应的运动记录条数
	public int sportsCount;
	
	/**
	 * Total time for this date; the class itself does not fix its unit.
	 */
	public long totalTime;
}

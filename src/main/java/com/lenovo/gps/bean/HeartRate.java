/*
 * Records one heart-rate sample as a time, a count and an id.
 */
package com.lenovo.gps.bean;

public class HeartRate {
	public long time;
	public int rateCount;//次数 bpm
	public int id;
}

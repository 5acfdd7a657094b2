/*
 * Carries a tracking snapshot: position, altitude, speeds and their maxima, distance, energy
 * totals, start time and a per-point energy list.
 */
package com.lenovo.gps.bean;

import java.util.List;

public class GPSSender {
	public double latitude;
	public double longitude;
	public double altitude;
	public boolean isStartPoint;
	public float averageSpeed;//单位 米/小时
	public float betweenSpeed;
	public float totalEnergy;
	public double speed;
	public double totalDistance;
	public long startTime;
	public float maxbetweenSpeed;
	public double maxaltitude;
	public List<GPSEnergy> energys;
	public int pointflag;//包含图片数量
	public int id;
}

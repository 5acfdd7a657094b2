/*
 * Holds one user's daily totals: calories, distance, sleep minutes and steps, with a time string.
 */
package com.lenovo.gps.bean;

public class SportCurrentDayDataTable {
	public String userid;
	public int calories;
	public int distances;
	public int sleepmins;
	public int steps;
	public String time;
}

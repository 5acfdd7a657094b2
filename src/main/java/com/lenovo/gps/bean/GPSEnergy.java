/*
 * Holds an energy float tagged with an id and a containerIndex.
 */
package com.lenovo.gps.bean;

public class GPSEnergy {
	public int containerIndex;
	public int id;
	public float energy;
}

/*
 * Holds a latitude and longitude pair, both starting at zero.
 */
package com.lenovo.gps.bean;

public class GPSLocation {
	public double latitude = 0;
	public double longitude = 0;
}

/*
 * Keeps a previous Android Location with its GPSPoint, plus a time and an energy, both starting at
 * zero.
 */
package com.lenovo.gps.bean;

import android.location.Location;

public class PreviousLocation {
	public Location currentLoaction;
	public GPSPoint currentGPSInformation;
	public  int currentTime = 0;
	public  float currentEnergy = 0;
}

/*
 * Records a photo's path and coordinates for a route, with isUpload starting at 0.
 */
package com.lenovo.gps.bean;

public class GPSPhoto {

	public int id;
	public double latitude = 0;
	public double longitude = 0;
	public String photoPath;
	public int photoId;
	public int isUpload=0;
	public String route_id;
}

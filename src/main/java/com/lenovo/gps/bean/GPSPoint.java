/*
 * Holds one recorded track point: position, altitude, time stamp, and values measured from the
 * previous point and from the start.
 */
package com.lenovo.gps.bean;

import com.google.gson.annotations.Expose;

public class GPSPoint {
    public int id;
    @Expose
    public double latitude;
    @Expose
    public double longitude;
    @Expose
    public double altitude;
    @Expose
    public float topreviousspeed;
    @Expose
    public String time_stamp;
    @Expose
    public float topreviousenergy;
    @Expose
    public double topreviousdistance;
    @Expose
    public float tostartcostTime;
    @Expose
    public double tostartdistance;
    @Expose
    public int topreviouscostTime;
    //0:no photos,1:exist photos
    public int pointflag=0;
    @Expose
    public int type=0; // 0:gps;1:动态运动信息;2:拍照;3:里程
}

/*
 * Describes a distance point along a route with its location and line indexes. When Gson is built
 * with excludeFieldsWithoutExposeAnnotation, only distance, speed, useTime and totalUseTime are
 * read or written.
 */
package com.lenovo.gps.bean;

import com.google.gson.annotations.Expose;

public class GPSMilePoint {
    @Expose
    public int distance;
    @Expose
    public float speed;
    @Expose
    public long useTime;
    @Expose
    public long totalUseTime;
    
    public String atLocation;
    public GPSLocation gpsLocation;
    public int id;
    public int index;
    public int atLineIndexPre;
    public int atLineIndexNext;
}

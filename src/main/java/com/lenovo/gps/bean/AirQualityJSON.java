/*
 * Pairs two PMJSON readings, one in pm10 and one in pm25.
 */
package com.lenovo.gps.bean;

public class AirQualityJSON {

    public PMJSON pm10;
    public PMJSON pm25;
}

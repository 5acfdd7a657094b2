package com.lenovo.gps.bean;

/**
 * One air-quality reading of AirQualityJSON; no field of it is read.
 */
public class PMJSON {
}

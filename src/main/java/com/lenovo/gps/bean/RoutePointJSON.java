/*
 * One track point: its type plus latitude and longitude as floats.
 */
package com.lenovo.gps.bean;

import java.io.Serializable;

public class RoutePointJSON implements Serializable {
	public String type;// 轨迹点类型
	public float latitude;// 纬度
	public float longitude;// 经度
}

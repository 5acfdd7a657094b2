package com.lenovo.gps.bean;

/**
 * Air quality of a city, as the pm25 request returns it; update_time is "yyyy-MM-ddTHH:mm:ss".
 */
public class PM25JSON {
	public String city_name;
	public int pm;
	public String des;
	public String suggestion;
	public String update_time;
}

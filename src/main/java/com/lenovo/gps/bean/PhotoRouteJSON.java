/*
 * Links a route id to a list of medals and a list of site strings.
 */
package com.lenovo.gps.bean;

import java.util.List;

public class PhotoRouteJSON {
	public String route_id;
	public List<com.lenovo.gps.bean.MedalItem> medals;
	public List<String> weibo_sites;
	
}

/*
 * Groups an array of PhotoItemJSON entries under a route id and product id.
 */
package com.lenovo.gps.bean;

public class PhotoJSON {

	public String route_id;
	public String product_id;
	public PhotoItemJSON[] image_data_list;
}

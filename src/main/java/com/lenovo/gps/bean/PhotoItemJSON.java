/*
 * Describes one photo: name, latlng array, image data string and custom words.
 */
package com.lenovo.gps.bean;

public class PhotoItemJSON {

	public String image_name;
	public double[] latlng;
	public String image_data;
	public String custom_words;
}

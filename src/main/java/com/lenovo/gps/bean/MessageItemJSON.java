/*
 * Describes one message item by name, measure, url and count.
 */
package com.lenovo.gps.bean;

public class MessageItemJSON {

	public String measure;
	public String name;
	public String url;
	public int count;
}

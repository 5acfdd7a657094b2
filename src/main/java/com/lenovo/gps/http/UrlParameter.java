package com.lenovo.gps.http;

/**
 * One name/value pair of a request (a query or form field).
 */
public class UrlParameter {
	public String name;
	public String value;

	public UrlParameter(String name, String value) {
		this.name = name;
		this.value = value;
	}
}

/*
 * Generic response wrapper with a status string, a description and a data payload of type T.
 */
package com.lenovo.gps.bean;

public class ResponseJSON<T> {
	public String status;
	public String description;
	public T data;
}

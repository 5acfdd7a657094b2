/*
 * Holds a result's integer code and stat alongside its message and detail strings.
 */
package com.lenovo.gps.bean;

public class ResponseResultInfo {
	public int code;
	public String msg;
	public String detail;
	public int stat;
}

/*
 * Holds a token error as an error name, a numeric code and a description.
 */
package com.lenovo.gps.bean;

public class TokenErrorJSON {
	public String error;
	public int error_code;
	public String error_description;
}

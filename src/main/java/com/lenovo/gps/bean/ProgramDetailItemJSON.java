/*
 * Holds one program detail entry as an integer d and a string t.
 */
package com.lenovo.gps.bean;

public class ProgramDetailItemJSON {
	public int d;
	public String t;
}

/*
 * Pairs a user id with a target kind and that target's value.
 */
package com.lenovo.gps.bean;

public class SportTargetTable {
	public String userid;
	public int target;
	public int targetvalue;
}

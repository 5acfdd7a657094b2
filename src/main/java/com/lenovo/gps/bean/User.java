/*
 * Holds a single user id string.
 */
package com.lenovo.gps.bean;

public class User {
	public String id;
}

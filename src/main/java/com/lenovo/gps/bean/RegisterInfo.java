/*
 * Collects one registration's account, profile, location and device fields as plain public values.
 */
package com.lenovo.gps.bean;

public class RegisterInfo {
	public String id;
	public String name;
	public int sex;
	public int weight;
	public int height;
	public String password;
	public String province_id;
	public String city_id;
	public String username;
	public String email;
	public String device_id;
}

/*
 * Describes one medal: code, name, description, owned flag, time, display group and gpoint.
 */
package com.lenovo.gps.bean;

import java.io.Serializable;

public class MedalItem implements Serializable {

	public String code;
	public String name;
	public String des;
	public boolean owned;
	public String time;
	public int display_group;
	public int gpoint;
}

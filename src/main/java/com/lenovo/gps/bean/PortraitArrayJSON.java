/*
 * Holds two portrait string lists, portraits_l and portraits_x.
 */
package com.lenovo.gps.bean;

import java.util.List;

public class PortraitArrayJSON {

	public List<String> portraits_l;
	public List<String> portraits_x;
}

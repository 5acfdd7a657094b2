/*
 * Describes a program by big and small units and a procedure held as lists of ProgramDayItem.
 */
package com.lenovo.gps.bean;

import java.util.List;

public class PorgramDescription {
	public String big_unit;
	public String small_unit;
	public List<List<ProgramDayItem>> procedure;
}

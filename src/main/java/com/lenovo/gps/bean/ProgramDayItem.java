/*
 * Pairs a day's description text with its list of program detail items.
 */
package com.lenovo.gps.bean;

import java.util.List;

public class ProgramDayItem {

	public String des;
	public List<ProgramDetailItemJSON> detail;
	
}

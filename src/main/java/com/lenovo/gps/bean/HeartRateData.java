/*
 * Pairs the list of HeartRate samples with their HeartRateTotal summary.
 */
package com.lenovo.gps.bean;

import java.util.ArrayList;

public class HeartRateData {
	public ArrayList<HeartRate> heartRates;
	public HeartRateTotal heartRateTotal;
}

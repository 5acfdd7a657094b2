/*
 * Holds the settings of a fit-data read in package-private fields, which its builder fills;
 * getters expose them.
 */
package com.lenovo.fit.sdk.request;

public class FitDataReadRequest {
	String fitDataTypeName;
	/**
	 * Build overwrites this -1 default, with 0 when no id was set.
	 */
	int dataSourceId = -1;
	long startTime = -1;
	long endTime = -1;
	String nextPageIndex;
	public int getDataSourceId() {
		return dataSourceId;
	}
	public long getEndTime() {
		return endTime;
	}
	public String getFitDataTypeName() {
		return fitDataTypeName;
	}
	public String getNextPageIndex() {
		return nextPageIndex;
	}
	public long getStartTime() {
		return startTime;
	}
}

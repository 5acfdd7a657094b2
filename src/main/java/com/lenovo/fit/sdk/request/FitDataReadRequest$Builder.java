/*
 * Collects the settings of a fit-data read through chained setters and copies them into a new
 * FitDataReadRequest when build is called. Build throws unless the type name is non-empty and both
 * times have been set; the data source id and page index are copied without any check.
 */
package com.lenovo.fit.sdk.request;

import android.text.TextUtils;

public class FitDataReadRequest$Builder {
	
	private String fitDataTypeName;
	private int dataSourceId;
	/**
	 * -1 marks a time that has not been set, so build rejects it, and an actual time of -1 cannot
	 * be requested.
	 */
	private long startTime = -1;
	private long endTime = -1;
	private String nextPageIndex;
	
	public FitDataReadRequest build() {

		if (TextUtils.isEmpty(fitDataTypeName)) {
			throw new RuntimeException("The FitDataReadRequest fitDataTypeName must not null!!!");
		}
		
		if (startTime == -1 || endTime == -1) {
			throw new RuntimeException("The FitDataReadRequest startTime or endTime must not null!!!");
		}
		
		FitDataReadRequest request = new FitDataReadRequest();
		// An unset dataSourceId is copied as 0, which overwrites the request's own default of -1.
		request.dataSourceId = this.dataSourceId;
		request.endTime = this.endTime;
		request.fitDataTypeName = this.fitDataTypeName;
		request.startTime = this.startTime;
		request.nextPageIndex = this.nextPageIndex;
		
		return request;
	}
	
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
	public FitDataReadRequest$Builder setDataSourceId(int dataSourceId) {
		this.dataSourceId = dataSourceId;
		return this;
	}
	public FitDataReadRequest$Builder setEndTime(long endTime) {
		this.endTime = endTime;
		return this;
	}
	public FitDataReadRequest$Builder setFitDataTypeName(String fitDataTypeName) {
		this.fitDataTypeName = fitDataTypeName;
		return this;
	}
	public FitDataReadRequest$Builder setNextPageIndex(String nextPageIndex) {
		this.nextPageIndex = nextPageIndex;
		return this;
	}
	public FitDataReadRequest$Builder setStartTime(long startTime) {
		this.startTime = startTime;
		return this;
	}
}

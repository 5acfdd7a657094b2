/*
 * Builds a statistics read request from a data type name and a period, both strings that must be
 * non-empty. Build checks the name first and throws on the first one missing.
 */
package com.lenovo.fit.sdk.request;

import android.text.TextUtils;

public class FitStatisticsReadRequest$Builder {
	
	private String fitDataTypeName;
	private String period;
	
	public FitStatisticsReadRequest build() {
		
		if(TextUtils.isEmpty(getFitDataTypeName())){
			throw new RuntimeException("FitDataTypeName must not be null.");
		}
		
		// TextUtils.isEmpty treats null and an empty string alike, so either value fails the
		// check.
		if(TextUtils.isEmpty(getPeriod())){
			throw new RuntimeException("Period must not be null.");
		}
		
		FitStatisticsReadRequest request = new FitStatisticsReadRequest();
		request.fitDataTypeName = getFitDataTypeName();
		request.period = getPeriod();
		
		return request;
	}
	
	public String getFitDataTypeName() {
		return fitDataTypeName;
	}
	public String getPeriod() {
		return period;
	}
	public FitStatisticsReadRequest$Builder setFitDataTypeName(String fitDataTypeName) {
		this.fitDataTypeName = fitDataTypeName;
		return this;
	}
	public FitStatisticsReadRequest$Builder setPeriod(String period) {
		this.period = period;
		return this;
	}
}

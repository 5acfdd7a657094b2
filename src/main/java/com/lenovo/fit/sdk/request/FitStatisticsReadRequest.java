/*
 * Holder of a data type name and a period with getters only, filled by its builder.
 */
package com.lenovo.fit.sdk.request;

public class FitStatisticsReadRequest {
	String fitDataTypeName;
	String period;
	public String getFitDataTypeName() {
		return fitDataTypeName;
	}
	public String getPeriod() {
		return period;
	}
	
}

package com.lenovo.fit.sdk.result;

import com.lenovo.fit.sdk.data.FitDataType;

/**
 * The data type the cloud created.
 */
public class FitDataTypeResult extends Result {

	private FitDataType fitDataType;

	public void setFitDataType(FitDataType fitDataType) {
		this.fitDataType = fitDataType;
	}
}

package com.lenovo.fit.sdk.result;

import com.lenovo.fit.sdk.data.FitDataSet;

/**
 * The data set the cloud returned for a read.
 */
public class FitDataReadResult extends Result {

	private FitDataSet fitDataSet;

	public void setFitDataSet(FitDataSet fitDataSet) {
		this.fitDataSet = fitDataSet;
	}
}

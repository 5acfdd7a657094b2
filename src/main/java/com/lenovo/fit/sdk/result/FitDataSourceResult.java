package com.lenovo.fit.sdk.result;

import com.lenovo.fit.sdk.data.FitDataSource;

/**
 * The data source the cloud created or found.
 */
public class FitDataSourceResult extends Result {

	private FitDataSource fitDataSource;

	public FitDataSource getFitDataSource() {
		return fitDataSource;
	}

	public void setFitDataSource(FitDataSource fitDataSource) {
		this.fitDataSource = fitDataSource;
	}
}

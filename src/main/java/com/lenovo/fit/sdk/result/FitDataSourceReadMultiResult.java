/*
 * Carries the data sources a read of the fit cloud found, as the Result handed to that request's
 * callback.
 */
package com.lenovo.fit.sdk.result;

import com.lenovo.fit.sdk.data.FitDataSource;

import java.util.ArrayList;

/**
 * The data sources the cloud found.
 */
public class FitDataSourceReadMultiResult extends Result {

	private ArrayList<FitDataSource> fitDataSources;

	public void setFitDataSources(ArrayList<FitDataSource> fitDataSources) {
		this.fitDataSources = fitDataSources;
	}
}

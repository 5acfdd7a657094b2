package com.lenovo.fit.sdk.result;

import com.lenovo.fit.sdk.data.FitDataPoint;

import java.util.ArrayList;

/**
 * The statistics the cloud computed, one data point per period.
 */
public class FitStatisticsResult extends Result {

	private ArrayList<FitDataPoint> fitDataPoints;

	public void setFitDataPoints(ArrayList<FitDataPoint> fitDataPoints) {
		this.fitDataPoints = fitDataPoints;
	}
}

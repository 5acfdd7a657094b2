package com.lenovo.fit.sdk.result;

import com.lenovo.fit.sdk.data.FitEventDetail;

import java.util.ArrayList;

/**
 * The events the cloud returned for a read, each with its details.
 */
public class FitEventReadResult extends Result {

	private ArrayList<FitEventDetail> fitEventDetails;

	public void setFitEventDetails(ArrayList<FitEventDetail> fitEventDetails) {
		this.fitEventDetails = fitEventDetails;
	}

	public ArrayList<FitEventDetail> getFitEventDetails() {
		return fitEventDetails;
	}
}

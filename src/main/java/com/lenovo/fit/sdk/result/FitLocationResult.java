package com.lenovo.fit.sdk.result;

import com.lenovo.fit.sdk.data.FitDataPoint;

import java.util.List;

/**
 * The location points of one event, as the cloud returns them.
 */
public class FitLocationResult extends Result {

	private List<FitDataPoint> locationList;

	public void setLocationList(List<FitDataPoint> locationList) {
		this.locationList = locationList;
	}

	public List<FitDataPoint> getLocationList() {
		return locationList;
	}
}

/*
 * Builds a FitDataSourceReadRequest holding an optional FitDevice; build makes no checks, so a
 * null device passes through unchanged.
 */
package com.lenovo.fit.sdk.request;

import com.lenovo.fit.sdk.data.FitDevice;

public class FitDataSourceReadRequest$Builder {
	private FitDevice fitDevice;

	public FitDataSourceReadRequest build() {
		
		FitDataSourceReadRequest fitDataSourceReadRequest = new FitDataSourceReadRequest();
		// Direct field write works because the request's field is package-private.
		fitDataSourceReadRequest.fitDevice = fitDevice;
		return fitDataSourceReadRequest;
	}

	public FitDevice getFitDevice() {
		return fitDevice;
	}

	public FitDataSourceReadRequest$Builder setFitDevice(FitDevice fitDevice) {
		this.fitDevice = fitDevice;
		return this;
	}
}

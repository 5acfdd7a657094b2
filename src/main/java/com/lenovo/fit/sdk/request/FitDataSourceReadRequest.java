/*
 * Holds one FitDevice, written by its package builder and read via getter.
 */
package com.lenovo.fit.sdk.request;

import com.lenovo.fit.sdk.data.FitDevice;

public class FitDataSourceReadRequest {
	FitDevice fitDevice;

	public FitDevice getFitDevice() {
		return fitDevice;
	}
}

/*
 * Pairs a FitApplication with a FitDevice for creating a data source. The nested Builder collects
 * both through chained setters. Build refuses to produce a request unless both are non-null, and
 * only then copies them into a fresh instance through the package-private setters.
 */
package com.lenovo.fit.sdk.request;

import com.lenovo.fit.sdk.data.FitApplication;
import com.lenovo.fit.sdk.data.FitDevice;

public class FitDataSourceCreateRequest {
    
	private FitApplication fitApplication;
    private FitDevice fitDevice;
    
    public FitDataSourceCreateRequest() {
    	
    }

	/**
	 * Package-private final setters mean only code in this package, such as the Builder, can fill
	 * the request.
	 */
	final void setFitApplication(FitApplication fitApplication) {
		this.fitApplication = fitApplication;
	}

	final void setFitDevice(FitDevice fitDevice) {
		this.fitDevice = fitDevice;
	}

	public FitApplication getFitApplication() {
		return fitApplication;
	}

	public FitDevice getFitDevice() {
		return fitDevice;
	}

	public static class Builder {
    
		private FitApplication fitApplication;
	    private FitDevice fitDevice;

	    public Builder() {
    	
	    }

	    public FitDataSourceCreateRequest build() {
    	
	    	// The device is checked before the application, so when both are missing the device
	    	// message is the one thrown.
	    	if (fitDevice == null) {
	    		throw new RuntimeException("The FitDataSourceCreateRequest fitDevice must not null!!!");
	    	}
    	
	    	if (fitApplication == null) {
	    		throw new RuntimeException("The FitDataSourceCreateRequest fitApplication must not null!!!");
	    	}
    	
	    	FitDataSourceCreateRequest request = new FitDataSourceCreateRequest();
	    	request.setFitDevice(fitDevice);
	    	request.setFitApplication(fitApplication);
    	
	    	return request;
	    }

		public Builder setFitApplication(FitApplication fitApplication) {
			this.fitApplication = fitApplication;
			return this;
		}

		public Builder setFitDevice(FitDevice fitDevice) {
			this.fitDevice = fitDevice;
			return this;
		}

	}
}

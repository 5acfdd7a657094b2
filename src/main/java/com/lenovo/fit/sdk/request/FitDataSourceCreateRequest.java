package com.lenovo.fit.sdk.request;

import com.lenovo.fit.sdk.data.FitApplication;
import com.lenovo.fit.sdk.data.FitDevice;

public class FitDataSourceCreateRequest {
    
	private FitApplication fitApplication;
    private FitDevice fitDevice;
    
    /**
     * Leaves both fields null; only the builder's build() fills them.
     */
    public FitDataSourceCreateRequest() {
    	
    }

	/**
	 * The setters are final and package-private, so code outside this package cannot change a
	 * request.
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

}

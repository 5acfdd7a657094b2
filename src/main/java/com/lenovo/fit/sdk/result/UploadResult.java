package com.lenovo.fit.sdk.result;

import com.lenovo.fit.sdk.data.FitUploadImage;

/**
 * The picture the cloud stored for an upload.
 */
public class UploadResult extends Result {

	private FitUploadImage fitUploadImage;

	public void setFitUploadImage(FitUploadImage fitUploadImage) {
		this.fitUploadImage = fitUploadImage;
	}

	public FitUploadImage getFitUploadImage() {
		return fitUploadImage;
	}
}

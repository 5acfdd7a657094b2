package com.lenovo.fit.sdk.data;

/**
 * A picture the fit cloud stored, as its upload answer describes it: where the picture and its
 * thumbnail can be fetched.
 */
public class FitUploadImage {

	private String imgUrl;
	private String thumbUrl;

	public String getImgUrl() {
		return imgUrl;
	}

	public String getThumbUrl() {
		return thumbUrl;
	}
}

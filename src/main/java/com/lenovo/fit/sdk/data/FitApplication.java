package com.lenovo.fit.sdk.data;

/**
 * The application part of a data source, sent to the fit cloud as JSON.
 */
public class FitApplication {

	private String productId;
	private String version;
	private String detailUrl;
	private String name;
	private String packageName;

	public FitApplication(String productId) {
		this.productId = productId;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public void setDetailUrl(String detailUrl) {
		this.detailUrl = detailUrl;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}
}

package com.lenovo.fit.sdk.result;

/**
 * Whether the cloud took what was uploaded.
 */
public class Status extends Result {

	private boolean success;

	public void setSuccess(boolean success) {
		this.success = success;
	}
}

/*
 * Stand-in for AMap's old location SDK (not served in this API): the outcome of a weather search;
 * error code 0 means it succeeded.
 */
package com.amap.api.location;

public class AMapLocException {

	private final int errorCode;

	AMapLocException(int errorCode) {
		this.errorCode = errorCode;
	}

	public int getErrorCode() {
		return errorCode;
	}
}

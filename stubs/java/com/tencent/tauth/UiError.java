/*
 * Stand-in for the QQ SDK (not served): the error a sign-in or a share is answered with.
 */
package com.tencent.tauth;

public class UiError {

	public int errorCode;

	public UiError(int errorCode) {
		this.errorCode = errorCode;
	}
}

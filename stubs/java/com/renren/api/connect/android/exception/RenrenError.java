// Stand-in for the Renren SDK's RenrenError (not served): an error answer with its code.
package com.renren.api.connect.android.exception;

public class RenrenError extends RuntimeException {
	private final int errorCode;

	public RenrenError(int errorCode, String message) {
		super(message);
		this.errorCode = errorCode;
	}

	public int getErrorCode() {
		return errorCode;
	}
}

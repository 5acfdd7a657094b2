/*
 * Stand-in for the Tencent Weibo SDK (not served): the answer to a call of WeiboAPI.
 */
package com.tencent.weibo.sdk.android.model;

public class ModelResult {

	private final boolean success;

	public ModelResult(boolean success) {
		this.success = success;
	}

	public boolean isSuccess() {
		return success;
	}
}

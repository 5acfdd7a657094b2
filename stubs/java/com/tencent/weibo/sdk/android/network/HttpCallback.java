/*
 * Stand-in for the Tencent Weibo SDK (not served): how a call of WeiboAPI is answered.
 */
package com.tencent.weibo.sdk.android.network;

public interface HttpCallback {

	void onResult(Object result);
}

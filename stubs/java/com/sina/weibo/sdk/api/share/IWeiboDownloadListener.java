/*
 * Stand-in for the Sina Weibo share SDK (not served): told when the user declines to download the
 * Weibo app.
 */
package com.sina.weibo.sdk.api.share;

public interface IWeiboDownloadListener {

	void onCancel();
}

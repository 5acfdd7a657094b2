/*
 * Stand-in for the Sina Weibo share SDK (not served): the app's handle on the Weibo app.
 */
package com.sina.weibo.sdk.api.share;

public interface IWeiboShareAPI {

	boolean isWeiboAppInstalled();

	void registerWeiboDownloadListener(IWeiboDownloadListener listener);

	boolean checkEnvironment(boolean offerDownload);

	boolean registerApp();

	boolean sendRequest(SendMultiMessageToWeiboRequest request);
}

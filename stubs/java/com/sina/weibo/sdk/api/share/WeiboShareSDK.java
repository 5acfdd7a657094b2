/*
 * Stand-in for the Sina Weibo share SDK and the Weibo app (neither to be had). The Weibo app counts
 * as installed, so no download is offered; every share request sent is kept in `requests` and goes
 * through (the code takes no answer back).
 */
package com.sina.weibo.sdk.api.share;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class WeiboShareSDK {

	/** Every share request sent, in order. */
	public static final List<SendMultiMessageToWeiboRequest> requests =
			Collections.synchronizedList(new ArrayList<SendMultiMessageToWeiboRequest>());

	public static IWeiboShareAPI createWeiboAPI(Context context, String appKey) {
		return new Api();
	}

	private static class Api implements IWeiboShareAPI {

		private boolean registered;

		@Override
		public boolean isWeiboAppInstalled() {
			return true;
		}

		@Override
		public void registerWeiboDownloadListener(IWeiboDownloadListener listener) {
			// the app is installed: no download is offered, so the listener is never told
		}

		@Override
		public boolean checkEnvironment(boolean offerDownload) {
			return isWeiboAppInstalled();
		}

		@Override
		public boolean registerApp() {
			registered = true;
			return true;
		}

		@Override
		public boolean sendRequest(SendMultiMessageToWeiboRequest request) {
			if (!registered || request == null || request.multiMessage == null) {
				return false;
			}
			requests.add(request);
			return true;
		}
	}
}

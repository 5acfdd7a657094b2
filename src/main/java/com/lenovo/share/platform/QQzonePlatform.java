package com.lenovo.share.platform;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.lenovo.gps.analytics.TrackerManager;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.ArrayList;

/**
 * Class to do share operation on Q_Zone platform
 */
public class QQzonePlatform {

	/**
	 * The app share method clears this bundle first; the picture-and-text method adds keys on top of
	 * what an earlier call left.
	 */
	public static Bundle paramsQQZone = new Bundle();

	/**
	 * Share type: picture and text
	 */
	public static void shareQQZonePicAndWord(String title, String summary, String targetUrl, ArrayList<String> imageUrl) {
		paramsQQZone.putInt("req_type", 1);
		paramsQQZone.putString("title", title);
		paramsQQZone.putString("summary", summary);
		paramsQQZone.putString("targetUrl", targetUrl);
		paramsQQZone.putStringArrayList("imageUrl", imageUrl);
	}
	
	/**
	 * Share app or game
	 * @param title
	 * @param summary
	 * @param imageUrl
	 */
	public static void shareQQZoneApp(String title, String summary, ArrayList<String> imageUrl) {
		paramsQQZone.clear();
		paramsQQZone.putInt("req_type", 6);
		paramsQQZone.putString("title", title);
		paramsQQZone.putString("summary", summary);
		paramsQQZone.putStringArrayList("imageUrl", imageUrl);
	}

	/**
	 * Submit request data to QQZone 
	 * Ensured that call this function after "shareQQZonePicAndWord" or "shareQQZoneApp".
	 * 
	 * @param context: must be an Activity
	 * @return true if successfully, otherwise false
	 */

	public static boolean submit(Context context) {
		// The bundle is empty only if no share method has run yet.
		if (paramsQQZone.isEmpty()) {
			return false;
		}
        // Uses QQ's app ID and replaces the instance held in QQPlatform.mTencent.
        QQPlatform.mTencent = Tencent.createInstance(QQPlatform.QQAppId, context);
        IUiListener myListener = new IUiListener() {

			@Override
			public void onComplete(Object arg0) {
			}

			@Override
			public void onCancel() {
			}

			@Override
			public void onError(UiError arg0) {
			}

        };
        TrackerManager.getInstance(context).trackEvent("Sharing", "History_Share_Q-zone");
        // The context must be an Activity or the cast throws.
        QQPlatform.mTencent.shareToQzone((Activity)context, paramsQQZone, myListener);
        return true;
	}
}

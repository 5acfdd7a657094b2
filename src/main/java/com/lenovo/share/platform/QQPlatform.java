package com.lenovo.share.platform;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.widget.Toast;

import com.lenovo.gps.R;
import com.lenovo.gps.analytics.TrackerManager;
import com.lenovo.share.tool.Util;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

/**
 * Class to do share operation on QQ platform
 */
public class QQPlatform 
{
	/** Specify QQ app ID */
	public static String QQAppId = "YOUR_QQ_APP_ID";
	/**
	 * Recreated on every submit, from both this class and QQzonePlatform, so it only ever holds
	 * the most recent instance.
	 */
	public static Tencent mTencent;
	/**
	 * Single bundle shared by all share methods. Each one clears it first, so only the latest
	 * prepared share is submitted.
	 */
	public static Bundle paramsQQ = new Bundle();
	
	/**
	 * Init function
	 */
	public static void setQQAppId(String APPID){
		QQPlatform.QQAppId = APPID;
	}

	/**
	 * No.1 judge whether current system installed qq application.
	 * @param ctx: application Context
	 * @return true if installed, otherwise false
	 */
	public static boolean isQQInstalled(Context ctx) {
		// The check is by package name only and says nothing about the installed version.
		return Util.isInstalledAPP(ctx, "com.tencent.mobileqq");
	}	
		
	/**
	 * No.2 set QQ platform share by default type.
	 * @param title: title of the share
	 * @param summary: summary of the share
	 * @param targetUrl: link opened when the share is clicked
	 * @param uselocalImage:
	 * 		true: use local image file
	 * 		false: use image url
	 * @param imageUrl: The link of thumbnail image to be shown on QQ share UI, this parameter is to tell QQ platform to show thumbnail image. 
	 * @param showSharingUI: sets or clears flag bit 1 of "cflag"
	 */
	public static void shareQQDefaultType(
			String title,
			String summary, 	
			String targetUrl,
			boolean uselocalImage,
			String imageUrl,
            boolean showSharingUI) {

		// Clearing drops keys left by another share type, such as audio_url or imageLocalUrl.
		paramsQQ.clear();
		
		paramsQQ.putString("title", title);
		paramsQQ.putString("targetUrl", targetUrl);
		paramsQQ.putString("summary", summary);
		paramsQQ.putString("appName", "shareQQDefaultType");

		// After the clear, exactly one of imageLocalUrl and imageUrl is set, never both.
		if (uselocalImage) {
			paramsQQ.putString("imageLocalUrl", imageUrl);
		} else {
			paramsQQ.putString("imageUrl", imageUrl);
		}		

		paramsQQ.putInt("req_type", 1);
		
		// Only the lowest bit (value 1) is touched, so any other bits already in mExtarFlag carry
		// into cflag unchanged. For example, 0x02 becomes 0x03 when true and stays 0x02 when
		// false.
		if (showSharingUI) {
			mExtarFlag = mExtarFlag | 1;
		} else {
			mExtarFlag = mExtarFlag & (~1);  
		}
		paramsQQ.putInt("cflag", mExtarFlag);
		
	}

	/**
	 * No.3 set QQ platform share by audio type.
	 * @param title: title of the share
	 * @param summary: summary of the share
	 * @param audioUrl: The link of audio file.
	 * @param targetUrl: link opened when the share is clicked
	 * @param uselocalImage: 
	 * 		true: use local image file
	 * 		false: use image url
	 * @param imageUrl: The link of thumbnail image to be shown on QQ share UI, this parameter is to tell QQ platform to show thumbnail image. 
	 * @param showSharingUI: sets or clears flag bit 1 of "cflag"
	 */
	public static void shareQQAudio(
			String title,
			String summary,			
			String audioUrl, 
			String targetUrl, 
			boolean uselocalImage,
			String imageUrl,
            boolean showSharingUI) {

		paramsQQ.clear();
		
		paramsQQ.putString("title", title);
		paramsQQ.putString("summary", summary);
		paramsQQ.putString("audio_url", audioUrl);
		paramsQQ.putString("targetUrl", targetUrl);
		paramsQQ.putString("appName", "shareQQAudio");

		if (uselocalImage) {
			paramsQQ.putString("imageLocalUrl", imageUrl);
		} else {
			paramsQQ.putString("imageUrl", imageUrl);
		}
		
		paramsQQ.putInt("req_type", 2);
	
		if (showSharingUI) {
			mExtarFlag = mExtarFlag | 1;
		} else {
			mExtarFlag = mExtarFlag & (~1);  
		}
		paramsQQ.putInt("cflag", mExtarFlag);
	}

	/**
	 * No.4 set QQ platform share by picture type.
	 * @param uselocalImage: not used, the image is always passed as a local image
	 * @param imageUrl: path of the local image to share
	 * @param showSharingUI: sets or clears flag bit 1 of "cflag"
	 */
	public static void shareQQPicture(
			boolean uselocalImage,
			String imageUrl,
            boolean showSharingUI) {
							
		paramsQQ.clear();
		
		paramsQQ.putString("appName", "shareQQPicture");
		// uselocalImage is ignored here; the path is always stored as imageLocalUrl.
		paramsQQ.putString("imageLocalUrl", imageUrl);
		paramsQQ.putInt("req_type", 5);
		
		if (showSharingUI) {
			mExtarFlag = mExtarFlag | 1;
		} else {
			mExtarFlag = mExtarFlag & (~1);  
		}
		paramsQQ.putInt("cflag", mExtarFlag);
	}

	/**
	 * No.5 set QQ platform share by app type.
	 * @param title: title of the share
	 * @param summary: summary of the share
	 * @param targetUrl: link opened when the share is clicked
	 * @param uselocalImage:
	 * 		true: use local image file
	 * 		false: use image url
	 * @param imageUrl: The link of thumbnail image to be shown on QQ share UI, this parameter is to tell QQ platform to show thumbnail image. 
	 * @param showSharingUI: sets or clears flag bit 1 of "cflag"
	 */
	public static void shareQQApp(
			String title, 
			String summary, 
			String targetUrl,
			boolean uselocalImage,
			String imageUrl,
            boolean showSharingUI) {

		paramsQQ.clear();
        
        paramsQQ.putString("title", title);
        paramsQQ.putString("summary", summary);  
        paramsQQ.putString("targetUrl", targetUrl);
        paramsQQ.putString("appName", "shareQQApp");

        if (uselocalImage) {
			paramsQQ.putString("imageLocalUrl", imageUrl);
		} else {
			paramsQQ.putString("imageUrl", imageUrl);
		} 
        paramsQQ.putInt("req_type", 6);
        
        if (showSharingUI) {
			mExtarFlag = mExtarFlag | 1;
		} else {
			mExtarFlag = mExtarFlag & (~1);  
		}
		paramsQQ.putInt("cflag", mExtarFlag);
	}
	
	/**
	 * Static and shared by all four share methods, so its bits persist from one share to the next.
	 */
	public static int mExtarFlag = 0x00;
	
	/**
	 * Submit request data to QQ 
	 * Ensured that call this function after "shareQQDefaultType" or "shareQQAudio" or "shareQQPicture" or "shareQQApp" function.
	 *  
	 * @param context: must be an Activity
	 * @return true if successfully, otherwise false
	 */
	public static boolean submit(Context context) {
		// The bundle is empty only before any share method has run, since each one adds at least
		// appName and req_type.
		if (paramsQQ.isEmpty()) {
			return false;
		}
		if (!isQQInstalled(context)) {
			Toast.makeText(context, context.getString(R.string.text_no_qq_notice), Toast.LENGTH_SHORT).show();
			return false;
		}
		// Created on each submit so that a later setQQAppId call takes effect; the app ID must be
		// set before submitting.
		mTencent = Tencent.createInstance(QQAppId, context);
        // Results from QQ are ignored; submit returns true as soon as the request is handed over.
        IUiListener myListener = new IUiListener() {
                @Override
                public void onError(UiError arg0) {
                }  
                @Override
                public void onComplete(Object arg0) { 
                }
                @Override
                public void onCancel() {
                }
        };
        // Tracked before the share call, so the event is logged even if QQ then reports an error
        // or a cancel.
        TrackerManager.getInstance(context).trackEvent("Sharing", "History_Share_QQ");
        // The cast throws ClassCastException unless the context is an Activity.
        mTencent.shareToQQ((Activity) context, paramsQQ, myListener);
        return true;
	}

}

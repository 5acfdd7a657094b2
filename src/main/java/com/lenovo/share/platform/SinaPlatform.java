package com.lenovo.share.platform;

import android.content.Context;
import android.graphics.Bitmap;

import com.lenovo.gps.analytics.TrackerManager;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.MusicObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.VideoObject;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.IWeiboDownloadListener;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.utils.Utility;

/**
 * Class to do share operation on Sina platform
 *
 */
public class SinaPlatform {	
	/**
	 * Read at each submit, so setWeiBoAppKey only needs to run before submit.
	 */
	public static String WeiBoAppKey = "YOUR_WEIBO_APP_KEY";
	
	/**
	 * Init function
	 * APP key should use individual, and register in Sina platform.
	 */
	public static void setWeiBoAppKey(String WBkey){
		WeiBoAppKey = WBkey;
	}	
	
	/**
	 * Holds only the latest prepared message; each share method replaces it rather than adding to
	 * it.
	 */
	public static WeiboMultiMessage weiboMessage = null;
	public static IWeiboShareAPI  mWeiboShareAPI = null;

	/**
	 * Set text to share
	 */
	public static void shareTextToSina(String text) {
		
		TextObject textObject = new TextObject();
		textObject.text = text;
		
		// A new message drops any image or media object set by an earlier call.
		weiboMessage = new WeiboMultiMessage();
		weiboMessage.textObject = textObject;

	}
		
	/**
	 * Set picture binary to share together with a text.
	 * actionUrl: action URL of the image object.
	 */
	public static void sharePictureToSina(Bitmap Bmp, String actionUrl, String text) {
		ImageObject imageObj = new ImageObject();
		imageObj.setImageObject(Bmp);
		imageObj.actionUrl = actionUrl;
		
		weiboMessage = new WeiboMultiMessage();
		weiboMessage.imageObject = imageObj;

		// Image and text go into one message, so both are posted together.
		TextObject textObject = new TextObject();
		textObject.text = text;
		weiboMessage.textObject = textObject;
	}

	/**
	 * Set website to share :
	 * @param title: Title of website to share
	 * @param description: Description of website to share
	 * @param thumpBmp: thumbnail image of website
	 * @param actionUrl: URL of website.
	 * @param defaultText: default text of the share
	 */
	public static void shareWebsiteToSina(String title, String description, Bitmap thumpBmp, String actionUrl, String defaultText) {
		WebpageObject mediaObject = new WebpageObject();
		// A fresh GUID per call, so sharing the same page twice gives two distinct identifiers.
		mediaObject.identify = Utility.generateGUID();
		mediaObject.title = title;
		mediaObject.description = description;
		mediaObject.setThumbImage(thumpBmp);
		mediaObject.actionUrl = actionUrl;
		mediaObject.defaultText = defaultText;
		
		weiboMessage = new WeiboMultiMessage();
		weiboMessage.mediaObject = mediaObject;
	}

	/**
	 * Set music to share.
	 * @param title: Title of music to share
	 * @param description: Description of music to share
	 * @param thumpBmp: thumbnail image of music
	 * @param actionUrl: action URL of the music object.
	 * @param dataUrl
	 * @param dataHdUrl
	 * @param duration
	 * @param defaultText: default text of the share
	 */

	public static void shareMusicToSina(String title, String description, Bitmap thumpBmp, 
			String actionUrl, String dataUrl, String dataHdUrl, int duration, String defaultText ) {
		MusicObject musicObject = new MusicObject();
		musicObject.identify = Utility.generateGUID();
		musicObject.title = title;
		musicObject.description = description;
		musicObject.setThumbImage(thumpBmp);
		musicObject.actionUrl = actionUrl;
		musicObject.dataUrl = dataUrl;
		musicObject.dataHdUrl = dataHdUrl;
		musicObject.duration = duration;
		musicObject.defaultText = defaultText;
		
		weiboMessage = new WeiboMultiMessage();
		weiboMessage.mediaObject = musicObject;
	}
	
	/**
	 * Set video to share.
	 * @param title: Title of video to share
	 * @param description: Description of video to share
	 * @param thumpBmp: thumbnail image of video
	 * @param actionUrl: action URL of the video object.
	 * @param dataUrl
	 * @param dataHdUrl
	 * @param duration
	 * @param defaultText: default text of the share
	 */
	public static void shareVideoToSina(String title, String description, Bitmap thumpBmp, 
			String actionUrl, String dataUrl, String dataHdUrl, int duration, String defaultText ) {
		VideoObject videoObject = new VideoObject();
		videoObject.identify = Utility.generateGUID();
		videoObject.title = title;
		videoObject.description = description;
		videoObject.setThumbImage(thumpBmp);
		videoObject.actionUrl = actionUrl;
		videoObject.dataUrl = dataUrl;
		videoObject.dataHdUrl = dataHdUrl;
		videoObject.duration = duration;
		videoObject.defaultText = defaultText;
		
		weiboMessage = new WeiboMultiMessage();
		weiboMessage.mediaObject = videoObject;
	}
	
	/**
	 * Submit request data to Sina
	 * Ensured that call this function after one of the "share...ToSina" functions.
	 * 
	 * @param context
	 * @return false if nothing was prepared to share, otherwise true
	 */
	public static boolean submit(Context context) {
		// The message is null only until a share method has run. It is never reset after sending,
		// so calling submit again resends the same message.
		if (weiboMessage == null) {
			return false;
		}
		mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(context, WeiBoAppKey);

		// The download listener is registered only when the Weibo app is missing.
		if (!mWeiboShareAPI.isWeiboAppInstalled()) {
			IWeiboDownloadListener listener = new IWeiboDownloadListener() {
				@Override
				public void onCancel() {
				}
			};
			mWeiboShareAPI.registerWeiboDownloadListener(listener);
		}
		// If this check fails, nothing is sent or tracked. The return value is still true, because
		// it only reflects that a message was prepared.
		if (mWeiboShareAPI.checkEnvironment(true)) {	
			mWeiboShareAPI.registerApp();
			SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
			// The transaction ID is the current millisecond time, so two sends in the same
			// millisecond get the same ID.
			request.transaction = String.valueOf(System.currentTimeMillis());
			request.multiMessage = weiboMessage;		
			mWeiboShareAPI.sendRequest(request);
			TrackerManager.getInstance(context).trackEvent("Sharing", "History_Share_Weibo");
		}
		return true;
	}
}

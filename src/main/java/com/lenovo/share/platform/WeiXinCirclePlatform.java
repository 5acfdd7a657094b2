package com.lenovo.share.platform;

import static com.lenovo.share.constant.Constant.THUMB_SIZE;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.Toast;

import com.lenovo.gps.R;
import com.lenovo.gps.analytics.TrackerManager;
import com.lenovo.share.tool.Util;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXImageObject;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXMusicObject;
import com.tencent.mm.sdk.modelmsg.WXTextObject;
import com.tencent.mm.sdk.modelmsg.WXVideoObject;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * Class to do share operation on WeChat friend circle platform
 *
 */
public class WeiXinCirclePlatform {	
	/**
	 * Latest prepared message. Every share method replaces it, and it is never reset after submit,
	 * so a second submit resends it.
	 */
	public static WXMediaMessage msgCircle = null;
	/**
	 * Prefix for the request's transaction ID, set to match the kind of message prepared last.
	 */
	public static String transactionFriendCircle = "text";
	
	/**
	 * Set text to Friend Circle of WeChat.
	 */
 	public static void shareTextToWeiXinFriendCircle(String text) {

		WXTextObject textObj = new WXTextObject();
		textObj.text = text;
		msgCircle = new WXMediaMessage();
		msgCircle.mediaObject = textObj;
		// The same text is also used as the description.
		msgCircle.description = text;

		transactionFriendCircle = "text";
	}
	
	/**
	 * Set binary image to Friend Circle of WeChat.
	 * @param PicID: resource ID of the picture
	 */
	public static void shareBinaryPictureToWeiXinFriendCircle(Context context, int PicID) {
		Bitmap bmp = BitmapFactory.decodeResource(context.getResources(), PicID);
		WXImageObject imgObj = new WXImageObject(bmp);
		msgCircle = new WXMediaMessage(imgObj);
		msgCircle.mediaObject = imgObj;

		// The thumbnail is forced to a THUMB_SIZE square, so non-square images are stretched.
		Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, THUMB_SIZE, THUMB_SIZE, true);
		// Recycled only after both the image object and the thumbnail have been built from it.
		bmp.recycle(); 
		msgCircle.thumbData = Util.bmpToByteArray(thumbBmp, true); 
		
		transactionFriendCircle = "img";
	}
	
	/**
	 * Set local image(such as sdcard) to Friend Circle of WeChat.
	 * @param imgPath: full path to point out local image file.
	 * For Example:  
     * sendPath = new File(apkDirectory, apkFileName).getAbsolutePath(); 
	 */
	public static void shareLocalPictureToWeiXinFriendCircle(Context context, String imgPath) {
		
		File file = new File(imgPath);

		// On a missing file the method returns early, and msgCircle keeps whatever an earlier call
		// prepared.
		if (!file.exists()) {

			Toast.makeText(context, "File not found!", Toast.LENGTH_SHORT).show();
			return;
		}
		
		WXImageObject imgObj = new WXImageObject();
		imgObj.setImagePath(imgPath);
		msgCircle = new WXMediaMessage(imgObj);
		msgCircle.mediaObject = imgObj;

		Bitmap bmp = BitmapFactory.decodeFile(imgPath);
		// A file that exists but cannot be decoded is still shared, only without thumbData.
		if (bmp != null)
		{
			Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, THUMB_SIZE, THUMB_SIZE, true);
			bmp.recycle();                          
			msgCircle.thumbData = Util.bmpToByteArray(thumbBmp, true); 
		}
		
		transactionFriendCircle = "img";
	}

	/**
	 * Set picture URL to Friend Circle of WeChat.
	 * The thumbnail is downloaded in the background.
	 */
	public static void shareUrlPictureToWeiXinFriendCircle(String imgUrl) {
		// Returns at once, and msgCircle is replaced later on a background thread. Submit must
		// wait until the task has finished, or it sends the previous message, or nothing if none
		// was prepared.
		BitmapTask bTask = new BitmapTask();
		bTask.execute(imgUrl);
	}

	static class BitmapTask extends AsyncTask<String, Integer, Bitmap>
	{
		@Override
		protected Bitmap doInBackground(String... pInbackgroundUrlPath) {
			WXImageObject imgObj = new WXImageObject();
			imgObj.imageUrl = pInbackgroundUrlPath[0];
			
			// Assigned before the download, so even when the download fails the message still
			// carries the image URL, without a thumbnail.
			final WXMediaMessage msg = new WXMediaMessage();
			msg.mediaObject = imgObj;
			msgCircle = msg;

			Bitmap   bmp = null;
			Bitmap   thumbBmp = null;
			URL      myFileUrl = null;
			try {
				myFileUrl= new URL(com.lenovo.gps.ServerSetting.url(pInbackgroundUrlPath[0]));
				InputStream is = myFileUrl.openStream();
				try {
					bmp = BitmapFactory.decodeStream(is);
				} finally {
					is.close();
				}

				// The downloaded data may not be a decodable image
				if (bmp != null) {
					thumbBmp = Bitmap.createScaledBitmap(bmp, THUMB_SIZE, THUMB_SIZE, true);
					bmp.recycle();          

					msg.setThumbImage(thumbBmp);
					msg.thumbData = Util.bmpToByteArray(thumbBmp, true);
				}
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			
			if (msgCircle == msg) {
				transactionFriendCircle = "img";
			}
			return thumbBmp;
		
		}
	}

	/**
	 * Set music stream to Friend Circle of WeChat.
	 * @param context: Application context
	 * @param musicUrl: music URL
	 * @param title: title of the share
	 * @param description: description of the share
	 * @param thumbImageId: picture ID
	 */
 	public static void shareMusicToWeiXinFriendCircle(
 			Context context, String musicUrl, 
 			String title, String description,
 			int thumbImageId
 			) {
		WXMusicObject music = new WXMusicObject();
		music.musicUrl = musicUrl;

		msgCircle = new WXMediaMessage(music);
		msgCircle.mediaObject = music;

		msgCircle.title = title;
		msgCircle.description = description;	
		// The resource thumbnail is used at full size, unlike the picture shares, which scale to
		// THUMB_SIZE.
		Bitmap thumb = BitmapFactory.decodeResource(context.getResources(), thumbImageId);
		msgCircle.thumbData = Util.bmpToByteArray(thumb, true);
		
		transactionFriendCircle = "music";		
	}
 	
	/**
	 * Set low band music stream to Friend Circle of WeChat.
	 * @param context: Application context
	 * @param musicLowBandUrl: low band music URL
	 * @param title: title of the share
	 * @param description: description of the share
	 * @param thumbImageId: picture ID
	 */
	public static void shareMusicLowBandUrlToWeiXinFriendCircle(
			Context context,
			String musicLowBandUrl,
			String title,
			String description,
			int thumbImageId) {
		WXMusicObject music = new WXMusicObject();
		// Only the low-band URL is set; musicUrl stays unset.
		music.musicLowBandUrl = musicLowBandUrl;

		msgCircle = new WXMediaMessage(music);
		msgCircle.mediaObject = music;

		msgCircle.title = title;
		msgCircle.description = description;
		Bitmap thumb = BitmapFactory.decodeResource(context.getResources(),
				thumbImageId);
		msgCircle.thumbData = Util.bmpToByteArray(thumb, true);

		transactionFriendCircle = "music";
	}
	
	/**
	 * Set video stream to Friend Circle of WeChat.
	 * @param context: Application context
	 * @param videoUrl: video URL
	 * @param title: title of the share
	 * @param description: description of the share
	 * @param thumbImageId: picture ID
	 */
	public static void shareVideoToWeiXinFriendCircle(
			Context context, String videoUrl, 
			String title, String description,
			int thumbImageId
			) {
		WXVideoObject video = new WXVideoObject();
		video.videoUrl = videoUrl;

		msgCircle = new WXMediaMessage(video);
		msgCircle.title = title;
		msgCircle.description = description;

		Bitmap thumb = BitmapFactory.decodeResource(context.getResources(), thumbImageId);
		msgCircle.thumbData = Util.bmpToByteArray(thumb, true);
		
		transactionFriendCircle = "video";
	}
	
	/**
	 * Set low band video stream to Friend Circle of WeChat.
	 * @param videoLowBandUrl: low band video URL
	 * @param title: title of the share
	 * @param description: description of the share
	 */
	public static void shareVideoLowBandToWeiXinFriendCircle(
			String videoLowBandUrl,
			String title, String description) {
		WXVideoObject video = new WXVideoObject();
		video.videoLowBandUrl = videoLowBandUrl;

		// No thumbnail is attached for the low-band video share.
		msgCircle = new WXMediaMessage(video);
		msgCircle.title = title;
		msgCircle.description = description;

		transactionFriendCircle = "video";
	}
	
	/**
	 * Set webpage to Friend Circle of WeChat.
	 * @param context: Application context
	 * @param webpageUrl: webpage URL
	 * @param title: title of the share
	 * @param description: description of the share
	 * @param thumbImageId: picture ID
	 * 
	 */
	public static void shareWebsiteToWeiXinFriendCircle(Context context, String webpageUrl,
			String title, String description,
			int thumbImageId ) {
		
		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = webpageUrl;

		msgCircle = new WXMediaMessage(webpage);
		msgCircle.title = title;
		msgCircle.description = description;
		
		Bitmap thumb = BitmapFactory.decodeResource(context.getResources(), thumbImageId);
		msgCircle.thumbData = Util.bmpToByteArray(thumb, true);
		
		transactionFriendCircle = "webpage";
	}
	
	/**
	 * Submit request data to Friend Circle of WeChat.
	 * Ensured that call this function after one of the "share...ToWeiXinFriendCircle" functions.
	 * 
	 * @param context
	 * @return true if successfully, otherwise false
	 */
	public static boolean submit(Context context) {
		if (msgCircle == null) {
			return false;
		}
		// The API object is created once and then reused, so a WeiXinAppID change after the first
		// submit has no effect here.
		if (WeiXinPlatform.api == null) {
			WeiXinPlatform.api = WXAPIFactory.createWXAPI(context, WeiXinPlatform.WeiXinAppID);
		}

		// Check whether WeChat is installed and supports the API
		if (WeiXinPlatform.api.isWXAppInstalled() && WeiXinPlatform.api.isWXAppSupportAPI()) {
			SendMessageToWX.Req req = new SendMessageToWX.Req();
			req.transaction = buildTransaction(transactionFriendCircle);
			req.message = msgCircle;
			// WXSceneTimeline posts to the friend circle rather than to a single chat.
			req.scene = SendMessageToWX.Req.WXSceneTimeline;
			WeiXinPlatform.api.sendReq(req);
			TrackerManager.getInstance(context).trackEvent("Sharing", "History_Share_WechatMomet");
		} else {
			Toast.makeText(context, context.getString(R.string.text_no_weixin_notice), Toast.LENGTH_SHORT).show();
			return false;
		} 
		return true;
	}
	
	/**
	 * Appends the current millisecond time to the type; for example, type "img" at time 12345
	 * gives "img12345". A null type gives just the time.
	 */
	private static String buildTransaction(final String type) {
		return (type == null) ? String.valueOf(System.currentTimeMillis()) : type  + System.currentTimeMillis();
	}

	

}

/*
 * Builds one pending WeiXin share message at a time and sends it to a friend chat through the
 * WeiXin SDK. Each share method replaces the shared static msg with a new WXMediaMessage that
 * wraps a text, image, music, video or webpage object, and sets a matching type tag in
 * transaction. submit then creates the IWXAPI if needed, wraps msg in a SendMessageToWX request
 * and sends it. A share method must therefore run before submit, and a later share call overwrites
 * an unsent earlier one. The URL image variant builds its message on an AsyncTask background
 * thread instead of the caller's thread.
 */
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
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

public class WeiXinPlatform
{
    /**
     * Created on the first submit that has a message, using the App ID current at that moment, and
     * reused afterwards; a later setWeiXinAppID does not rebuild it.
     */
    public static IWXAPI api = null;
    public static String WeiXinAppID = "YOUR_WEIXIN_APP_ID";
    /**
     * Type tag that buildTransaction puts in front of the request id; each share method sets it to
     * match the kind of message it built.
     */
    public static String transaction = "text";
    /**
     * The message that submit sends; null until a share method assigns it, and submit does nothing
     * while it is null. It is not cleared after sending, so calling submit again resends it.
     */
    public static WXMediaMessage msg = null;
    
    /**
	 * set WeiXin's APP ID
	 */
    public static void setWeiXinAppID(String APP_ID)
    {
    	WeiXinAppID = APP_ID;
    }
    
    /**
     * judge WeiXin is installed or not.
     */  
    public static boolean isWeiXinInstalled(Context context)
    {
        // Checks the package name only; submit separately asks the SDK whether the app is
        // installed and supports the API.
        return Util.isInstalledAPP(context, "com.tencent.mm");
    }
    
    /**
     * share text to WeiXin friend for sdk.
     */  
    public static void shareTextToWeiXinFriend(String shareText)
    {
        WXTextObject textObj = new WXTextObject();
        textObj.text = shareText;
        
        msg = new WXMediaMessage();
        msg.mediaObject = textObj;
        // The same string fills both the text object and the description.
        msg.description = shareText;
        
        transaction = "text";
    }
    
    /**
     * share binary picture to WeiXin friend for sdk.
     */  
	public static void shareBinaryPictureToWeiXinFriend(Context context, int picID)
	{
		Bitmap bmp = BitmapFactory.decodeResource(context.getResources(), picID);
		WXImageObject imgObj = new WXImageObject(bmp);
		
		msg = new WXMediaMessage();
		msg.mediaObject = imgObj;
		
		// The thumbnail is forced to a THUMB_SIZE by THUMB_SIZE square, so non-square images are
		// stretched; the full-size bitmap is recycled right after scaling.
		Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, THUMB_SIZE, THUMB_SIZE, true);
		bmp.recycle();
		msg.thumbData= Util.bmpToByteArray(thumbBmp, true);
		
		transaction = "img";
	}
	
    /**
     * share local picture to WeiXin friend for sdk.
     */  
	public static void shareLocalPictureToWeiXinFriend(Context context, String localPath)
	{
		File file = new File(localPath);
		// When the path is missing only a toast is shown; msg and transaction keep whatever the
		// previous share set.
		if(!file.exists()) 
		{    
			Toast.makeText(context, "File not found!", Toast.LENGTH_SHORT).show();    
		} 
		else
		{
			WXImageObject imgObj = new WXImageObject();
			// The image is sent by path, while the thumbnail below is decoded from the same file.
			imgObj.setImagePath(localPath);
		
			msg = new WXMediaMessage();
			msg.mediaObject = imgObj;
		
			Bitmap bmp = BitmapFactory.decodeFile(localPath);
			// decodeFile returns null for an unreadable or non-image file; the message then goes
			// out without thumbData.
			if(bmp != null)
			{
				Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, THUMB_SIZE, THUMB_SIZE, true);
				bmp.recycle();
				msg.thumbData = Util.bmpToByteArray(thumbBmp, true);
			}

			transaction = "img";
		}
	}
	
    /**
     * share url picture to WeiXin friend for sdk.
     */  
	public static void shareUrlPictureToWeiXinFriend(String imageUrl)
	{
		// Returns at once; msg and transaction are set later on the task's background thread, so
		// submit sends the URL image only after doInBackground has assigned them.
		BitmapTask task = new BitmapTask();
		task.execute(imageUrl);
	}

    /**
     * download bitmap from internet for AsyncTask.
     */ 	
	static class BitmapTask extends AsyncTask<String, Integer, Bitmap>
	{
		@Override
		protected Bitmap doInBackground(String... params)
		{
			// The message is published to msg before the download, so a failed download still
			// leaves an image-URL message, just without thumbData; the returned thumbnail is null
			// when the stream failed or did not decode.
			Bitmap thumbBmp = null;
			WXImageObject imgObj = new WXImageObject();
			imgObj.imageUrl = params[0];
			
			WXMediaMessage message = new WXMediaMessage();
			message.mediaObject = imgObj;
			msg = message;
			transaction = "img";
			
			try
			{
				// The URL string goes through ServerSetting.url before opening, and the finally
				// block closes the stream whether or not decoding succeeds.
				InputStream is = new URL(com.lenovo.gps.ServerSetting.url(params[0])).openStream();
				try
				{
					Bitmap bmp = BitmapFactory.decodeStream(is);
					if(bmp != null)
					{
						thumbBmp = Bitmap.createScaledBitmap(bmp, THUMB_SIZE, THUMB_SIZE, true);
						bmp.recycle();
						// thumbData is written on the object already assigned to msg, so the
						// pending message gains its thumbnail once the download finishes.
						message.thumbData = Util.bmpToByteArray(thumbBmp, true);
					}
				}
				finally
				{
					is.close();
				}
			}
			catch (MalformedURLException e)
			{
				e.printStackTrace();
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}

			return thumbBmp;
		}
	}
	
    /**
     * share music to WeiXin friend for sdk.
     */
	public static void shareMusicToWeiXinFriend(Context context, String musicUrl, String title, String description, int thumbImageId)
	{
		WXMusicObject music = new WXMusicObject();
		music.musicUrl = musicUrl;
		
		msg = new WXMediaMessage();
		msg.mediaObject = music;
		msg.title = title;
		msg.description = description;
		
		Bitmap thumb = BitmapFactory.decodeResource(context.getResources(), thumbImageId);
		// Unlike the image shares, the music, video and webpage thumbnails are taken from the
		// resource at its own size, without scaling.
		msg.thumbData = Util.bmpToByteArray(thumb, true);
		
		transaction = "music";
	}
	
    /**
     * share music low bandwidth url to WeiXin friend for sdk.
     */
	public static void shareMusicLowBandUrlToWeiXinFriend(Context context, String musicLowBandUrl, String title, String description, int thumbImageId)
	{
		WXMusicObject music = new WXMusicObject();
		music.musicLowBandUrl = musicLowBandUrl;
		
		msg = new WXMediaMessage();
		msg.mediaObject = music;
		msg.title = title;
		msg.description = description;
		
		Bitmap thumb = BitmapFactory.decodeResource(context.getResources(), thumbImageId);
		msg.thumbData = Util.bmpToByteArray(thumb, true);
		
		transaction = "music";
	}
	
    /**
     * share video to WeiXin friend for sdk.
     */   	
	public static void shareVideoToWeiXinFriend(Context context, String videoUrl, String title, String description, int thumbImageId)
	{
		WXVideoObject video = new WXVideoObject();
		video.videoUrl = videoUrl;
		
		msg = new WXMediaMessage(video);
		msg.title = title;
		msg.description = description;
		
		Bitmap thumb = BitmapFactory.decodeResource(context.getResources(), thumbImageId);
		msg.thumbData = Util.bmpToByteArray(thumb, true);
		
		transaction = "video";
	}
	
    /**
     * share low bandwidth video to WeiXin friend for sdk.
     */  
	public static void shareVideoLowBandToWeiXinFriend(String videoLowBandUrl, String title, String description)
	{
		WXVideoObject video = new WXVideoObject();
		// This variant sets only the low-bandwidth URL and attaches no thumbnail.
		video.videoLowBandUrl = videoLowBandUrl;
		
		msg = new WXMediaMessage(video);
		msg.title = title;
		msg.description = description;
		
		transaction = "video";
	}
	
    /**
     * share website to WeiXin friend for sdk.
     */  
	public static void shareWebsiteToWeiXinFriend(Context context, String webpageUrl, String title, String description, int thumbImageId)
	{
		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = webpageUrl;
		
		msg = new WXMediaMessage(webpage);
		msg.title = title;
		msg.description = description;
		
		Bitmap thumb = BitmapFactory.decodeResource(context.getResources(), thumbImageId);
		msg.thumbData = Util.bmpToByteArray(thumb, true);
		
		transaction = "webpage";
	}
	
    /**
     * open share UI for sdk.
     */  
	public static boolean submit(Context context)
	{
		boolean isSubmited = false;
		// With no pending message, submit returns false without creating the API or showing
		// anything.
		if (msg != null)
		{
			if (api == null)
			{
				api = WXAPIFactory.createWXAPI(context, WeiXinAppID);
			}
			// Both checks must pass; otherwise a toast is shown and false is returned.
			if (api.isWXAppInstalled() && api.isWXAppSupportAPI())
			{
				SendMessageToWX.Req req = new SendMessageToWX.Req();
				// The id is the type tag followed by the current time in milliseconds, for example
				// "img" and 12345 give "img12345", so repeated requests of one type differ.
				req.transaction = buildTransaction(transaction);
				req.message = msg;
				// WXSceneSession sends to a chat session with a friend rather than to the
				// timeline.
				req.scene = SendMessageToWX.Req.WXSceneSession;
				api.sendReq(req);
				
				// The analytics event is recorded only when a request was actually sent.
				TrackerManager.getInstance(context).trackEvent("Sharing", "History_Share_Wechat");
				isSubmited = true;
			}
			else
			{
				Toast.makeText(context, context.getString(R.string.text_no_weixin_notice), Toast.LENGTH_SHORT).show();
			}
		}
		return isSubmited;
	}

	private static String buildTransaction(String type)
	{
		// A null type yields just the millisecond string, for example "12345".
		return (type == null) ? String.valueOf(System.currentTimeMillis()) : (type + System.currentTimeMillis());
	}
}

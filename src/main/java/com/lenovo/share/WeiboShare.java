package com.lenovo.share;

import android.content.Context;
import android.graphics.Bitmap;

import com.lenovo.gps.analytics.TrackerManager;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.a.m;

public class WeiboShare {
    public static String appKey = "YOUR_WEIBO_APP_KEY";

    public static com.sina.weibo.sdk.api.a.f weiboApi = null;

    public static com.sina.weibo.sdk.api.h message = null;

    /**
     * Set Sina's app key
     *
     * @param appKey app key
     */
    public static void setAppKey(String appKey) {
        WeiboShare.appKey = appKey;
    }

    /**
     * Replaces any earlier message. The thumbnail, image path and text all go into the new one.
     */
    public static void prepareMessage(Bitmap thumbImage, String imagePath, String imageText) {
        ImageObject imageObject = new ImageObject();
        imageObject.a(thumbImage);
        imageObject.a = imagePath;
        message = new com.sina.weibo.sdk.api.h();
        message.b = imageObject;

        TextObject textObject = new TextObject();
        textObject.g = imageText;
        message.a = textObject;
    }

    public static boolean shareToWeibo(Context context) {
        // Starts true, so the result is false only when prepareMessage has never run, whatever
        // happens in the branch below.
        boolean isSuccess = true;

        if (message == null) {
            isSuccess = false;
        } else {
            // Builds a new API object on every call. message is kept afterwards, so a later call
            // sends it again.
            weiboApi = m.a(context, appKey);
            if (!weiboApi.a()) {
                weiboApi.a(new WeiboAuthListener());
            }
            if (weiboApi.a(true)) {
                weiboApi.b();
                com.sina.weibo.sdk.api.a.g request = new com.sina.weibo.sdk.api.a.g();
                request.a = String.valueOf(System.currentTimeMillis());
                request.b = message;
                weiboApi.a(request);
                TrackerManager.getInstance(context).trackEvent("Sharing", "History_Share_Weibo");
            }
        }

        return isSuccess;
    }

}

/*
 * Sends an image with accompanying text to Weibo through the Sina SDK. prepareMessage builds the
 * multi-message in a static field and shareToWeibo later sends it, so the prepare call must come
 * first. A fresh share API object is created on every share call, using the current appKey.
 */
package com.lenovo.share;

import android.content.Context;
import android.graphics.Bitmap;

import com.lenovo.gps.analytics.TrackerManager;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;

public class WeiboShare {
    public static String appKey = "YOUR_WEIBO_APP_KEY";

    public static com.sina.weibo.sdk.api.share.IWeiboShareAPI weiboApi = null;

    public static com.sina.weibo.sdk.api.WeiboMultiMessage message = null;

    /**
     * Set Sina's app key
     *
     * @param appKey app key
     */
    public static void setAppKey(String appKey) {
        WeiboShare.appKey = appKey;
    }

    /**
     * Both the bitmap and the path are set on the image object; the same message is reused by
     * every later share until the next prepare call.
     */
    public static void prepareMessage(Bitmap thumbImage, String imagePath, String imageText) {
        ImageObject imageObject = new ImageObject();
        imageObject.setImageObject(thumbImage);
        imageObject.imagePath = imagePath;
        message = new com.sina.weibo.sdk.api.WeiboMultiMessage();
        message.imageObject = imageObject;

        TextObject textObject = new TextObject();
        textObject.text = imageText;
        message.textObject = textObject;
    }

    public static boolean shareToWeibo(Context context) {
        // Starts true, so the result is false only when prepareMessage has never run or the
        // environment check in the branch below fails.
        boolean isSuccess = true;

        if (message == null) {
            isSuccess = false;
        } else {
            weiboApi = WeiboShareSDK.createWeiboAPI(context, appKey);
            // The download listener is registered before checkEnvironment runs, so it is in place
            // during that check.
            if (!weiboApi.isWeiboAppInstalled()) {
                weiboApi.registerWeiboDownloadListener(new WeiboAuthListener());
            }
            if (weiboApi.checkEnvironment(true)) {
                weiboApi.registerApp();
                com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest request = new com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest();
                // The transaction id is just the current time in milliseconds, without the type
                // prefix the WeChat classes use.
                request.transaction = String.valueOf(System.currentTimeMillis());
                request.multiMessage = message;
                weiboApi.sendRequest(request);
                TrackerManager.getInstance(context).trackEvent("Sharing", "History_Share_Weibo");
            } else {
                isSuccess = false;
            }
        }

        return isSuccess;
    }

}

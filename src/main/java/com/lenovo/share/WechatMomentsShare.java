/*
 * Builds a WeChat image message from a local file and posts it to the Moments timeline.
 * prepareImage stores the message in a static field and sets contentType to "img", and
 * shareToWechatMoments later reads both, so prepareImage must run first. The IWXAPI instance and
 * app id come from WechatShare. Whichever class shares first creates WechatShare.api, and both
 * classes reuse it after that.
 */
package com.lenovo.share;

import static com.lenovo.share.constant.Constant.THUMB_SIZE;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.Toast;

import com.lenovo.gps.R;
import com.lenovo.gps.analytics.TrackerManager;
import com.lenovo.social.utils.ShareUtils;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXImageObject;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.File;

public class WechatMomentsShare {
    public static WXMediaMessage message = null;

    /**
     * Prefix for transaction ids; once an image is prepared it stays "img", as nothing here sets
     * it back.
     */
    public static String contentType = "text";

    /**
     * Builds a transaction id by appending the current milliseconds to the type, e.g. "img" at
     * 1700 gives "img1700"; a null type gives just "1700".
     */
    private static String generateTransaction(String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    public static void prepareImage(Context context, String imagePath) {
        File file = new File(imagePath);
        if (!file.exists()) {
            Toast.makeText(context, "File not found!", Toast.LENGTH_SHORT).show();
        } else {
            WXImageObject wxImageObject = new WXImageObject();
            wxImageObject.setImagePath(imagePath);
            message = new WXMediaMessage(wxImageObject);
            message.mediaObject = wxImageObject;

            Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
            if (bitmap != null) {
                // The thumbnail is forced to a THUMB_SIZE square whatever the source aspect ratio;
                // the full bitmap is recycled because only the thumbnail is kept.
                Bitmap bitmapThumb = Bitmap.createScaledBitmap(bitmap, THUMB_SIZE, THUMB_SIZE, true);
                bitmap.recycle();
                message.thumbData = ShareUtils.bitmapToByteArray(bitmapThumb, true);
            }
            contentType = "img";
        }
    }

    public static boolean shareToWechatMoments(Context context) {
        boolean shareToWechatMoments = false;

        if (message != null) {
            if (WechatShare.api == null) {
                WechatShare.api = WXAPIFactory.createWXAPI(context, WechatShare.appId);
            }

            if (!WechatShare.api.isWXAppInstalled() || !WechatShare.api.isWXAppSupportAPI()) {
                Toast.makeText(context, context.getString(R.string.text_no_weixin_notice), Toast.LENGTH_SHORT).show();
            } else {
                SendMessageToWX.Req request = new SendMessageToWX.Req();
                request.transaction = generateTransaction(contentType);
                request.message = message;
                request.scene = SendMessageToWX.Req.WXSceneTimeline;
                WechatShare.api.sendReq(request);
                TrackerManager.getInstance(context).trackEvent("Sharing", "History_Share_WechatMomet");
                shareToWechatMoments = true;
            }
        }

        return shareToWechatMoments;
    }

}

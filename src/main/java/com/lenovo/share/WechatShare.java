/*
 * Builds a WeChat image message from a local file and sends it to a chat session. prepareImage
 * fills the static message and contentType fields, and shareToWechat then sends them, so the two
 * must be called in that order. The IWXAPI instance is created lazily on the first share and kept
 * in a static field that WechatMomentsShare also uses.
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
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.File;

/**
 * Reserved the image type messages for now
 */

public class WechatShare {
    public static IWXAPI api = null;

    public static WXMediaMessage message = null;

    /**
     * Read only when api is first created, so setAppId must run before the first share from either
     * class to take effect.
     */
    public static String appId = "YOUR_WECHAT_APP_ID";

    public static String contentType = "text";

    public static void setAppId(String appId) {
        WechatShare.appId = appId;
    }

    private static String generateTransaction(String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    public static void prepareImage(Context context, String imagePath) {
        File file = new File(imagePath);
        // When the file is missing only a toast is shown, and message keeps whatever value it had
        // before.
        if (!file.exists()) {
            Toast.makeText(context, "File not found!", Toast.LENGTH_SHORT).show();
        } else {
            WXImageObject wxImageObject = new WXImageObject();
            wxImageObject.setImagePath(imagePath);
            message = new WXMediaMessage();
            message.mediaObject = wxImageObject;

            // decodeFile returns null for a file it cannot decode; the message is then sent with
            // no thumbnail data.
            Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
            if (bitmap != null) {
                Bitmap bitmapThumb = Bitmap.createScaledBitmap(bitmap, THUMB_SIZE, THUMB_SIZE, true);
                bitmap.recycle();
                message.thumbData = ShareUtils.bitmapToByteArray(bitmapThumb, true);
            }
            contentType = "img";
        }
    }

    public static boolean shareToWechat(Context context) {
        boolean isSuccess = false;

        if (message != null) {
            if (api == null) {
                api = WXAPIFactory.createWXAPI(context, appId);
            }

            // Both checks must pass, WeChat installed and supporting the API; otherwise the user
            // gets a toast and false is returned.
            if (!api.isWXAppInstalled() || !api.isWXAppSupportAPI()) {
                Toast.makeText(context, context.getString(R.string.text_no_weixin_notice), Toast.LENGTH_SHORT).show();
            } else {
                SendMessageToWX.Req request = new SendMessageToWX.Req();
                request.transaction = generateTransaction(contentType);
                request.message = message;
                request.scene = SendMessageToWX.Req.WXSceneSession;
                api.sendReq(request);
                TrackerManager.getInstance(context).trackEvent("Sharing", "History_Share_Wechat");
                isSuccess = true;
            }
        }

        return isSuccess;
    }
}

package com.lenovo.share;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.widget.Toast;

import com.lenovo.gps.R;
import com.lenovo.gps.analytics.TrackerManager;
import com.lenovo.social.utils.ShareUtils;
import com.tencent.tauth.Tencent;

/**
 * Holds one shared set of QQ share parameters. Fill it with sharePicture, then send it with
 * shareToQq.
 */
public class QqShare {

    public static Tencent tencent;

    public static Bundle params = new Bundle();

    public static String appId = "YOUR_QQ_APP_ID";

    /**
     * Kept across calls. sharePicture only toggles bit 0, so any other bits set elsewhere carry
     * into every later "cflag".
     */
    public static int flags = 0x0;

    public static void setAppId(String appId) {
        QqShare.appId = appId;
    }

    /**
     * Prepare for the sharing of the image which is located locally
     *
     * @param type  unused
     * @param image the path of the image
     * @param qzone whether to set the QZone flag in "cflag"
     */
    public static void sharePicture(boolean type, String image, boolean qzone) {
        // Clearing first drops keys left over from an earlier preparation before the picture keys
        // are written.
        params.clear();
        params.putString("appName", "shareQQPicture");
        params.putString("imageLocalUrl", image);
        params.putInt("req_type", 5);
        if (qzone) {
            flags |= 1;
        } else {
            flags &= ~1;
        }
        params.putInt("cflag", flags);
    }

    public static boolean isQqInstalled(Context context) {
        return ShareUtils.isAppInstalled(context, "com.tencent.mobileqq");
    }

    /**
     * Share to  Qq
     *
     * @param context an Activity context
     * @return true when successfully sent
     */
    public static boolean shareToQq(Context context) {
        boolean shareToQq = false;

        // Returns false with no notice if nothing was prepared. params stay filled after sending,
        // so a repeat call sends the same content again.
        if (!params.isEmpty()) {
            if (!isQqInstalled(context)) {
                Toast.makeText(context, context.getString(R.string.text_no_qq_notice), Toast.LENGTH_SHORT).show();
            } else {
                // Creates a new instance on every call, replacing any instance QzoneShare stored.
                // The cast below throws if context is not an Activity.
                tencent = Tencent.createInstance(appId, context);
                QqShareListener listener = new QqShareListener();
                TrackerManager.getInstance(context).trackEvent("Sharing", "History_Share_QQ");
                tencent.shareToQQ((Activity) context, params, listener);
                shareToQq = true;
            }
        }

        return shareToQq;
    }
}

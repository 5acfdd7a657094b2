package com.lenovo.share;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.lenovo.gps.analytics.TrackerManager;
import com.tencent.tauth.Tencent;

import java.util.ArrayList;

public class QzoneShare {
    /**
     * Kept apart from QqShare.params. Nothing here ever clears it.
     */
    public static Bundle params = new Bundle();

    /**
     * 设置QZone发表的内容
     *
     * @param title    title
     * @param summary  summary
     * @param url      web url
     * @param pictures url of pictures list
     */
    public static void setQzoneContent(String title, String summary, String url, ArrayList<String> pictures) {
        // Each call overwrites these five keys and leaves any other keys in place.
        params.putInt("req_type", 1);
        params.putString("title", title);
        params.putString("summary", summary);
        params.putString("targetUrl", url);
        params.putStringArrayList("imageUrl", pictures);
    }

    /**
     * Share to QZone
     *
     * @param context the context
     * @return true when successfully sent
     */
    public static boolean shareToQzone(Context context) {
        boolean shareToQzone = false;

        // Unlike shareToQq, this does not check that QQ is installed. It sends whenever params
        // hold anything, and throws if context is not an Activity.
        if (!params.isEmpty()) {
            QqShare.tencent = Tencent.createInstance(QqShare.appId, context);
            QzoneShareListener listener = new QzoneShareListener();
            TrackerManager.getInstance(context).trackEvent("Sharing", "History_Share_Q-zone");
            QqShare.tencent.shareToQzone((Activity) context, params, listener);
            shareToQzone = true;
        }

        return shareToQzone;
    }
}

/*
 * Wraps one shared AnalyticsTracker behind a lazily created singleton and supplies the category
 * and action strings that screens pass to it. Callers get the instance through getInstance, which
 * fetches and initializes the tracker on the first call; showLog and trackEvent then forward to
 * that same tracker. The tracker field is static and stays null until the first getInstance call,
 * so the instance methods can only be used after it.
 */
package com.lenovo.gps.analytics;

import android.content.Context;

import com.lenovo.lps.reaper.sdk.AnalyticsTracker;

public class TrackerManager {
    /**
     * Overwritten on every getInstance call, so it holds the most recent caller's context, not
     * necessarily the one the tracker was initialized with.
     */
    private static Context mContext;
    private static TrackerManager mInstance;

    /**
     * Private, so the only way in is getInstance, which passes the context that it has just stored
     * anyway.
     */
    private TrackerManager(Context mContext) {
        TrackerManager.mContext = mContext;
    }

    // for categories
    public static final String EVENT_CATEGORY_LERUN_HOME_PAGE = "Le_Run_Home_Page";
    public static final String EVENT_CATEGORY_LERUN_SPORT_HISTORY = "Le_Run_Sport_History";
    public static final String EVENT_CATEGORY_LERUN_SPORT = "Le_Run_Sport";
    public static final String EVENT_CATEGORY_LERUN_ACCOUNT = "Account";
    public static final String EVENT_CATEGORY_LERUN_SETTING = "Setting";
    public static final String EVENT_CATEGORY_SHARING = "Sharing";
    public static final String EVENT_CATEGORY_APPSTARTUP = "AppStartup";

    // for actions
    // in device
    public static final String EVENT_ACTION_HISTORY_CLICK = "History_Click";
    public static final String EVENT_ACTION_LOGOUT = "Logout";
    public static final String EVENT_ACTION_MAPLOCATE_CLICK = "MapLocate_Click";
    public static final String EVENT_ACTION_SPORT_START = "Sport_Start";
    public static final String EVENT_ACTION_SPORT_CONTINU = "Sport_Continue";
    public static final String EVENT_ACTION_SPORT_PAUSE = "Sport_Pause";
    // in account
    public static final String EVENT_ACTION_HISTORY_SYNC = "History_Sync";
    public static final String EVENT_ACTION_HISTORY_SYNC_FAILED = "History_Sync_Failed";
    public static final String EVENT_ACTION_LOGIN_WECHAT = "Login_Wechat";
    public static final String EVENT_ACTION_LOGIN_WEIBO = "Login_Weibo";
    public static final String EVENT_ACTION_LOGIN_QQ = "Login_QQ";
    // in Sharing
    public static final String EVENT_ACTION_SHARE_TO_WEIXIN = "History_Share_Wechat";
    public static final String EVENT_ACTION_SHARE_TO_WEIBO = "History_Share_Weibo";
    public static final String EVENT_ACTION_SHARE_TO_QQ = "History_Share_QQ";
    public static final String EVENT_ACTION_SHARE_TO_QQZONE = "History_Share_Q-zone";
    public static final String EVENT_ACTION_SHARE_TO_WEIXINCIRCLE = "History_Share_WechatMomet";
    // in Settings
    public static final String EVENT_ACTION_SETTING_CLICK = "Setting_Click";
    /**
     * The tracker receives these exact string values, so changing a value, including its spelling,
     * changes the event name that gets reported.
     */
    public static final String EVENT_ACTION_VERSION_UPDATE = "Versin_Update";
    // for History
    public static final String EVENT_ACTION_RUNBUTTON_CLICK = "RunButton_Click";
    public static final String EVENT_ACTION_CLICK_SHARING = "History_Share";
    // GPS signal is weak
    public static final String EVENT_ACTION_GPSSIGNAL_WEAK_NOTIFY = "GPSignalWeak_Notify";
    public static final String EVENT_ACTION_GPSSIGNAL_WEAK_NOTIFY_CANCEL = "GPSignalWeak_Notify_Cancel";
    public static final String EVENT_ACTION_GPSSIGNAL_WEAK_NOTIFY_RUN = "GPSignalWeak_Notify_Run";
    // for watermark
    public static final String EVENT_ACTION_SELECT_WATERMARK_MAP = "WatermarkPhoto_Track";
    public static final String EVENT_ACTION_SELECT_WATERMARK_SCORE = "WatermarkPhoto_Speed";
    public static final String EVENT_ACTION_SELECT_WATERMARK_CALORIE = "WatermarkPhoto_Fit";
    public static final String EVENT_ACTION_SELECT_WATERMARK_DEVICELOVER = "WatermarkPhoto_Equipment";
    public static final String EVENT_ACTION_CANCEL_WATERMARK_CAMERA = "WatermarkPhoto_Cancel";

    /**
     * Static and shared by every caller; it is set once, inside the first getInstance call.
     */
    private static AnalyticsTracker tracker = null;

    /**
     * Only the first call fetches the SDK tracker, initializes it with the given context and
     * builds the instance. Later calls just replace mContext and return the existing instance, so
     * a later context never re-initializes the tracker.
     */
    public static TrackerManager getInstance(Context context) {
        mContext = context;
        if (mInstance == null) {
            tracker = AnalyticsTracker.getInstance();
            tracker.initialize(context);
            mInstance = new TrackerManager(mContext);
        }
        return mInstance;
    }

    public void showLog(boolean show) {
        tracker.showLog(show);
    }

    /**
     * Passes null and 0 for the two trailing arguments, so only category and action carry
     * information; for example, trackEvent(EVENT_CATEGORY_LERUN_SPORT, EVENT_ACTION_SPORT_START)
     * sends "Le_Run_Sport" with "Sport_Start".
     */
    public void trackEvent(String category, String action) {
        tracker.trackEvent(category, action, null, 0);
    }

}

package com.tencent.weibo.sdk.android.component;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}

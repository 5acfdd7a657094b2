package com.lenovo.gps;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}

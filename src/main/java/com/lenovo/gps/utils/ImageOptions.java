package com.lenovo.gps.utils;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

public class ImageOptions {
    /**
     * Both builders use RGB_565, which takes 2 bytes per pixel against 4 for ARGB_8888. The two
     * builders differ only in the argument passed to cacheOnDisk(...).
     */
    public static DisplayImageOptions buildCachedOptions(int resId){
        return new DisplayImageOptions.Builder()
        .showImageOnLoading(resId)
        .showImageForEmptyUri(resId)
        .showImageOnFail(resId)
        .cacheInMemory(true)
        .cacheOnDisk(true)
        .considerExifParams(true)
        .bitmapConfig(Bitmap.Config.RGB_565)
        .build();
    }
    
    public static DisplayImageOptions buildUncachedOptions(int resId){
        return new DisplayImageOptions.Builder()
        .showImageOnLoading(resId)
        .showImageForEmptyUri(resId)
        .showImageOnFail(resId)
        .cacheInMemory(true)
        .cacheOnDisk(false)
        .considerExifParams(true)
        .bitmapConfig(Bitmap.Config.RGB_565)
        .build();
    }
}

package com.lenovo.gps.utils;

import android.graphics.Bitmap;

import com.e.a.b.d_2;
import com.e.a.b.f_2;

public class ImageOptions {
    /**
     * Both builders use RGB_565, which takes 2 bytes per pixel against 4 for ARGB_8888. The two
     * builders differ only in the argument passed to d(...).
     */
    public static d_2 buildCachedOptions(int resId){
        return new f_2()
        .b(resId)
        .c(resId)
        .d(resId)
        .b(true)
        .d(true)
        .e(true)
        .a(Bitmap.Config.RGB_565)
        .a();
    }
    
    public static d_2 buildUncachedOptions(int resId){
        return new f_2()
        .b(resId)
        .c(resId)
        .d(resId)
        .b(true)
        .d(false)
        .e(true)
        .a(Bitmap.Config.RGB_565)
        .a();
    }
}

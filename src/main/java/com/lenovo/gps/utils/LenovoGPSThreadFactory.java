/*
 * Thread factory that gives every thread it creates the name passed to its constructor.
 */
package com.lenovo.gps.utils;

import java.util.concurrent.ThreadFactory;

public class LenovoGPSThreadFactory implements ThreadFactory {

    private final String mThreadName;

    public LenovoGPSThreadFactory(String name) {
        mThreadName = name;
    }

    @Override
    public Thread newThread(Runnable r) {
        // Thread names are not unique, so threads from one factory cannot be told apart by name.
        return new Thread(r, mThreadName);
    }

}

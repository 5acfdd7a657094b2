/*
 * A ThreadFactory that gives every thread it creates the single name passed to the constructor.
 */
package com.lenovo.gps.utils;

import java.util.concurrent.ThreadFactory;

public class NamedThreadFactory implements ThreadFactory {

    private final String threadName;

    public NamedThreadFactory(String name) {
	threadName = name;
    }

    @Override
    public Thread newThread(Runnable arg0) {
	return new Thread(arg0, threadName);
    }

}

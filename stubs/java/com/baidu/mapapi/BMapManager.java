// Stand-in for Baidu map v1's BMapManager (not served). There is no map engine or key check to run:
// init and start succeed and nothing is called back.
package com.baidu.mapapi;

import android.app.Application;

public class BMapManager {

	public BMapManager(Application application) {
	}

	public boolean init(String key, MKGeneralListener listener) {
		return true;
	}

	public boolean start() {
		return true;
	}

	public boolean stop() {
		return true;
	}
}

/*
 * TrackPathThread calls this after rebuilding a track's paths, passing 0 for both arguments.
 */
package com.lenovo.gps.views;

public interface OnDrawFinishCallback {
	/**
	 * 绘制线程运行结束后回调
	 */
	void onDrawFinish(int pathNumber, int allKilometerNumber);
}

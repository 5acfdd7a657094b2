/*
 * Worker task that, unless an analysis is running, reloads the saved points into the controller,
 * reruns the analyzer and then sets loading.
 */
package com.lenovo.gps.track;

/**
 * 加载当前轨迹线程类
 * 
 * 
 */
class TrackLoadThread extends Thread {
	final CurrentTrackController owner;
	TrackLoadThread(CurrentTrackController owner, CurrentTrackController outter) {
		this.owner = owner;
	}
	@Override
	public void run() {
		super.run();
		if (!owner.analyzing) {
			owner.loadPoints();
			owner.getAnalyzer().analyze();
			owner.loading = true;
		}
	}
	
}

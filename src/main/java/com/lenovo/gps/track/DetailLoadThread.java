/*
 * Worker task for TrackDetail: unless the track is already loaded, it reloads the points, runs the
 * analyzer, then marks the track loaded.
 */
package com.lenovo.gps.track;

/**
 * 加载轨迹详情线程类
 */
class DetailLoadThread extends Thread {
	TrackDetail detail;
	DetailLoadThread(TrackDetail owner, TrackDetail outter) {
		this.owner = owner;
		this.detail = outter;
	}
	final TrackDetail owner;
	@Override
	public void run() {
		super.run();
		if (!owner.loaded) {
			owner.loadPoints();
			detail.analyzer.analyze();
			owner.loaded = true;
		}
	}
	
}

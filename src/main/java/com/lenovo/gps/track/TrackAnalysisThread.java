/*
 * Worker task queued for each new fix: unless an analysis is already flagged, it sets the
 * controller's analyzing flag, reruns the pace analyzer, then clears the flag.
 */
package com.lenovo.gps.track;

import android.util.Log;

/**
 * 分析跑步运动线程类
 * 
 * 
 */
class TrackAnalysisThread extends Thread {

	final CurrentTrackController owner;
	TrackAnalysisThread(CurrentTrackController owner,CurrentTrackController out) {
		this.owner = owner;
	}
	@Override
	public void run() {
		Log.i("==track==","=========TrackAnalysisThread===========");
		super.run();
		if (owner.analyzing) {
			return;
		}
		if(owner.analyzer!=null)
		{
			owner.analyzing = true;
			owner.getAnalyzer().analyze();
			owner.analyzing = false;
		}
	}
	
}

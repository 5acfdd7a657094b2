/*
 * Callback that receives an analysis result together with distance, elapsed seconds and pace.
 */
package com.lenovo.gps.utils;

public interface ITrackLocationtAnalysis {
	void trackLocationtAnalysis(TrackLocationtAnalysis trackLocationtAnalysis,float dis,long second,double paceSpeed);
}

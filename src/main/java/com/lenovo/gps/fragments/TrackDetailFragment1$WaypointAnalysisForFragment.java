/*
 * Declares a callback that receives a pace analysis with distance, pace and calorie values.
 */
package com.lenovo.gps.fragments;

import com.lenovo.gps.utils.PaceAnalyzer;

public interface TrackDetailFragment1$WaypointAnalysisForFragment {
	void TrackLocationtAnalysis(PaceAnalyzer trackLocationtAnalysis,
			float distance, long paceSpeed, double caluli);
}

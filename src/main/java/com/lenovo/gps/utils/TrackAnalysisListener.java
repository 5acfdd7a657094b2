/*
 * Receives a finished PaceAnalyzer together with its distance in metres, its pace and its calorie
 * sum.
 */
package com.lenovo.gps.utils;

public interface TrackAnalysisListener {

	
	public void trackLocationtAnalysis(PaceAnalyzer analyzer, 
			float distance, long pace, double speedSum);
	
}

package com.lenovo.fit.sdk.request;

/**
 * Unlike the other requests, this one has public setters. A built request can therefore still be
 * changed, even back to -1.
 */
public class FitEventReadRequest {
	long startTime = -1;
	long endTime = -1;
	String activityType;
	String nextPageIndex;
	public String getActivityType() {
		return activityType;
	}
	public long getEndTime() {
		return endTime;
	}
	public String getNextPageIndex() {
		return nextPageIndex;
	}
	public long getStartTime() {
		return startTime;
	}
	public void setActivityType(String activityType) {
		this.activityType = activityType;
	}
	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}
	public void setNextPageIndex(String nextPageIndex) {
		this.nextPageIndex = nextPageIndex;
	}
	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}
}

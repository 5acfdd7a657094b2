/*
 * Describes a read of events over a time span, optionally filtered by activity type and continued
 * from a page index. The request has its own setters, but the nested Builder is the checked route:
 * build throws unless both times have been set, then copies all four values into a new request.
 */
package com.lenovo.fit.sdk.request;

public class FitEventReadRequest {
	/**
	 * -1 means unset; a request made through the builder never keeps it, since build rejects it.
	 */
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

	public static class Builder {
	
		private long startTime = -1;
		private long endTime = -1;
		private String activityType;
		private String nextPageIndex;
	
		public FitEventReadRequest build() {
		
			// Start time is checked first, so with neither time set the start-time message is
			// thrown; a genuine time of -1 is rejected as unset.
			if (getStartTime() == -1) {
				throw new RuntimeException("StartTime must not be null.");
			}
		
			if (getEndTime() == -1) {
				throw new RuntimeException("EndTime must not be null.");
			}
		
			FitEventReadRequest request = new FitEventReadRequest();
			request.startTime = this.getStartTime();
			request.endTime = this.getEndTime();
			// Activity type and page index may be null and are copied as they are.
			request.activityType = this.getActivityType();
			request.nextPageIndex = this.getNextPageIndex();
		
			return request;
		}
	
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
		public Builder setActivityType(String activityType) {
			this.activityType = activityType;
			return this;
		}
		public Builder setEndTime(long endTime) {
			this.endTime = endTime;
			return this;
		}
		public Builder setNextPageIndex(String nextPageIndex) {
			this.nextPageIndex = nextPageIndex;
			return this;
		}
		public Builder setStartTime(long startTime) {
			this.startTime = startTime;
			return this;
		}
	}
}

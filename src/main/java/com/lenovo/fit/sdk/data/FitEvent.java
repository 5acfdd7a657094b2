package com.lenovo.fit.sdk.data;

/**
 * An event (one sport) in the fit cloud; its details hold it together with its data. The cloud
 * gives it its id; the app names and describes it and says which kind of sport and which data
 * source it is.
 */
public class FitEvent {

	private String id;
	private long startTime;
	private long endTime;
	private String name;
	private String description;
	private String activityType;
	private int fitDataSourceId;

	public String getId() {
		return id;
	}

	public long getStartTime() {
		return startTime;
	}

	public long getEndTime() {
		return endTime;
	}

	public String getName() {
		return name;
	}

	public String getActivityType() {
		return activityType;
	}

	public int getFitDataSourceId() {
		return fitDataSourceId;
	}

	public static class Builder {

		private final FitEvent event = new FitEvent();

		public Builder setStartTime(long startTime) {
			event.startTime = startTime;
			return this;
		}

		public Builder setEndTime(long endTime) {
			event.endTime = endTime;
			return this;
		}

		public Builder setName(String name) {
			event.name = name;
			return this;
		}

		public Builder setDescription(String description) {
			event.description = description;
			return this;
		}

		public Builder setActivityType(String activityType) {
			event.activityType = activityType;
			return this;
		}

		public Builder setFitDataSourceId(int fitDataSourceId) {
			event.fitDataSourceId = fitDataSourceId;
			return this;
		}

		public FitEvent build() {
			return event;
		}
	}
}

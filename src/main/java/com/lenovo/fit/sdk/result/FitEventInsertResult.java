package com.lenovo.fit.sdk.result;

/**
 * Whether the cloud stored an event, and the id it gave it.
 */
public class FitEventInsertResult extends Result {

	private boolean isSuccess;
	private String eventId;

	public void setIsSuccess(boolean isSuccess) {
		this.isSuccess = isSuccess;
	}

	public void setEventId(String eventId) {
		this.eventId = eventId;
	}

	public String getEventId() {
		return eventId;
	}
}

package com.lenovo.fit.sdk.request;

import com.lenovo.fit.sdk.data.FitEventDetail;

public class FitEventInsertRequest {
	/**
	 * Starts as an empty detail, so it is non-null unless setEventDetail(null) is called.
	 */
	FitEventDetail eventDetail = new FitEventDetail();

	public FitEventDetail getEventDetail() {
		return eventDetail;
	}

	public void setEventDetail(FitEventDetail eventDetail) {
		this.eventDetail = eventDetail;
	}
	
}

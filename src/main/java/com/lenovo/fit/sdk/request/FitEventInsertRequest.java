/*
 * Wraps a FitEventDetail that bundles one FitEvent with data points and data sets for insertion.
 * The nested Builder accumulates everything in its own detail object. Build requires an event and
 * at least one point or set, then copies the event and both lists into the detail of a fresh
 * request.
 */
package com.lenovo.fit.sdk.request;

import com.lenovo.fit.sdk.data.FitEventDetail;
import com.lenovo.fit.sdk.data.FitDataPoint;
import com.lenovo.fit.sdk.data.FitDataSet;
import com.lenovo.fit.sdk.data.FitEvent;
import java.util.List;

public class FitEventInsertRequest {
	FitEventDetail eventDetail = new FitEventDetail();

	public FitEventDetail getEventDetail() {
		return eventDetail;
	}

	public void setEventDetail(FitEventDetail eventDetail) {
		this.eventDetail = eventDetail;
	}
	

	public static class Builder {

		private FitEventDetail eventDetail = new FitEventDetail();
	
	
		public Builder addDataPoints(FitDataPoint point){
			eventDetail.addFitDataPoint(point);
			return this;
		}
	
		public Builder addDataSet(FitDataSet dataSet){
			eventDetail.addFitDataSet(dataSet);
			return this;
		}
	
		public FitEventInsertRequest build(){
		
			if(getEvent() == null){
				throw new RuntimeException("Event can't be null. ");
			}
		
			// Throws only when both lists are empty; one non-empty list is enough, so one point
			// and no sets passes.
			if(getFitDataPoints().isEmpty() && getFitDataSets().isEmpty()){
				throw new RuntimeException("Either FitDataPoints or FitDataSets is not null. ");
			}
		
			FitEventInsertRequest request = new FitEventInsertRequest();
		
			// The lists the builder's getters return are set on the request's detail as they are,
			// not rebuilt here.
			request.eventDetail.setFitEvent(getEvent());
			request.eventDetail.setFitDataPoints(getFitDataPoints());
			request.eventDetail.setFitDataSets(getFitDataSets());
		
			return request;
		}
	

	
		public Builder setEvent(FitEvent event){
			eventDetail.setFitEvent(event);
			return this;
		}
	
		public FitEvent getEvent(){
			return eventDetail.getFitEvent();
		}
	
		public List<FitDataPoint> getFitDataPoints(){
			return eventDetail.getFitDataPoints();
		}
	
		public List<FitDataSet> getFitDataSets(){
			return eventDetail.getFitDataSets();
		}
	}
}

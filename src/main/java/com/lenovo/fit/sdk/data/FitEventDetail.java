/*
 * Groups one FitEvent with FitDataSet and FitDataPoint objects, kept in two separate lists that
 * start empty; the event starts null.
 */
package com.lenovo.fit.sdk.data;

import java.util.ArrayList;
import java.util.List;

/********************************************
* 文件名称: FitEventDetail
* 说    明：事件详情，对象里面保存对应的
 * FitDataPoint、FitDataSet以及FitEvent的引用。
********************************************/


public class FitEventDetail {

    private List<FitDataSet> fitDataSets = new ArrayList<FitDataSet>();
    private List<FitDataPoint> fitDataPoints = new ArrayList<FitDataPoint>();
    private FitEvent fitEvent;

    public void addFitDataPoint(FitDataPoint fitDataPoint) {
        fitDataPoints.add(fitDataPoint);
    }

    public void addFitDataSet(FitDataSet fitDataSet) {
        fitDataSets.add(fitDataSet);
    }

    /**
     * Returns the live list, so additions made through it and through addFitDataPoint land in the
     * same storage. After setFitDataPoints, later adds go into the caller's list instead.
     */
    public List<FitDataPoint> getFitDataPoints() {
        return fitDataPoints;
    }

    public List<FitDataSet> getFitDataSets() {
        return fitDataSets;
    }

    public FitEvent getFitEvent() {
        return fitEvent;
    }

    public void setFitDataPoints(List<FitDataPoint> fitDataPoints) {
        this.fitDataPoints = fitDataPoints;
    }

    public void setFitDataSets(List<FitDataSet> fitDataSets) {
        this.fitDataSets = fitDataSets;
    }

    public void setFitEvent(FitEvent fitEvent) {
        this.fitEvent = fitEvent;
    }

}

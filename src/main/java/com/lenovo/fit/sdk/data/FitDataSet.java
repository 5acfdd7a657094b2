package com.lenovo.fit.sdk.data;

import java.util.ArrayList;

/**
 * 集合是多个点的集合，在插入点集的情况下，该集合内的所有点必须同属一个sourceid，
 * 否则数据将不会插入， 因此，集合的属性的设置类似点的属性的设置
 */
public class FitDataSet {
	private long maxEndTime;
	private long minStartTime;
	private String nextPageIndex;
	private ArrayList<FitDataPoint> fitDataPoints = new ArrayList<FitDataPoint>();
	private int fitDataSourceId;
	private String fitDataTypeName;

	public FitDataSet(int sourceId, String typeName) {
		this.fitDataSourceId = sourceId;
		this.fitDataTypeName = typeName;
	}

	/**
	 * Widens the set's time bounds to cover dp. For points spanning 100-200 and 50-150, the bounds
	 * become 50 and 200.
	 */
	private void refreshTime(FitDataPoint dp) {
		long minStart = dp.getStartTime();
		long maxEnd = dp.getEndTime();

		// 0 means no start is recorded yet, so a point starting at 0 lets the next point's start
		// replace it.
		if (this.minStartTime == 0) {
			this.minStartTime = minStart;
		} else {
			if (this.minStartTime > minStart) {
				this.minStartTime = minStart;
			}
		}

		// Starting from 0, end times of 0 or less never move it.
		if (this.maxEndTime < maxEnd) {
			this.maxEndTime = maxEnd;
		}
	}

	/**
	 * 添加数据点
	 *
	 * @param dp
	 *            数据点
	 */
	public void addFitDataPoint(FitDataPoint dp) {
		refreshTime(dp);
		fitDataPoints.add(dp);
	}

	/**
	 * get fit datapoint
	 *
	 * @return dps
	 */
	public ArrayList<FitDataPoint> getFitDataPoints() {
		// Adding through the returned list skips refreshTime.
		return fitDataPoints;
	}

	/**
	 * get sourceid
	 *
	 * @return: sourceid
	 */
	public int getFitDataSourceId() {
		return fitDataSourceId;
	}

	/**
	 * type name
	 *
	 * @return: type name
	 */
	public String getFitDataTypeName() {
		return fitDataTypeName;
	}

	/**
	 * get max endtime
	 *
	 * @return: time
	 */
	public long getMaxEndTime() {
		return maxEndTime;
	}

	/**
	 * get min start time
	 *
	 * @return: time
	 */
	public long getMinStartTime() {
		return minStartTime;
	}

	/**
	 * get nextpageindex
	 *
	 * @return:nextpage index
	 */
	public String getNextPageIndex() {
		return nextPageIndex;
	}

	/**
	 * set fit dps
	 *
	 * @param fitDataPoints
	 */
	public void setFitDataPoints(ArrayList<FitDataPoint> fitDataPoints) {
		// Bounds keep values from earlier points, since they are widened, not reset.
		for (FitDataPoint dp : fitDataPoints) {
			refreshTime(dp);
		}
		this.fitDataPoints = fitDataPoints;
	}

	/**
	 * set source id
	 *
	 * @param fitDataSourceId
	 */
	public void setFitDataSourceId(int fitDataSourceId) {
		this.fitDataSourceId = fitDataSourceId;
	}

	/**
	 * set type name
	 *
	 * @param fitDataTypeName
	 *            : type name
	 */
	public void setFitDataTypeName(String fitDataTypeName) {
		this.fitDataTypeName = fitDataTypeName;
	};

}

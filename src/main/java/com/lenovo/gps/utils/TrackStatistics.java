/*
 * Holds one user's totals: track count, summed distance, seconds and calories, filled by
 * TrackStatisticsQuery.queryStatistics; any value not set stays zero.
 */
package com.lenovo.gps.utils;

public class TrackStatistics {

    /**
     * The distance total is a float, while the count, time and calorie totals are longs.
     */
    private long	count;
    private float	distance;
    private long	seconds;
    private long	calories;

    final TrackStatisticsQuery	owner;

    public TrackStatistics(TrackStatisticsQuery owner, TrackStatisticsQuery query) {
	this.owner = owner;
    }

    public long getCount() {
        return count;
    }

    public void setDistance(float distance) {
        this.distance = distance;
    }

    public void setCount(long count) {
        this.count = count;
    }

    public float getDistance() {
        return distance;
    }

    public void setSeconds(long seconds) {
        this.seconds = seconds;
    }

    public long getCalories() {
        return calories;
    }

    public void setCalories(long calories) {
        this.calories = calories;
    }

    public long getSeconds() {
        return seconds;
    }

}

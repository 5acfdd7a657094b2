/*
 * Plain holder for a track's maximum and average speed, its start and end times, and its running
 * and paused flags. It has no logic of its own, so each field keeps whatever its setter last
 * stored.
 */
package com.lenovo.gps.track;

public class TrackStats {

	private float maxSpeed;
	private float avgSpeed;
	private long endTime;
	private long startTime;
	private boolean running;
	private boolean paused;

	public float getMaxSpeed() {
		return maxSpeed;
	}
	public void setMaxSpeed(float maxSpeed) {
		this.maxSpeed = maxSpeed;
	}
	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}
	public void setRunning(boolean running) {
		this.running = running;
	}

	public float getAvgSpeed() {
		return avgSpeed;
	}
	public void setAvgSpeed(float avgSpeed) {
		this.avgSpeed = avgSpeed;
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	public void setPaused(boolean paused) {
		this.paused = paused;
	}
	public long getEndTime() {
		return endTime;
	}
	public long getStartTime() {
		return startTime;
	}
	public boolean isRunning() {
		return this.running;
	}
	public boolean isPaused() {
		return paused;
	}

}

/*
 * Declares the facade callers use to feed accelerometer samples, choose a mode, read and overwrite
 * the current and day step, calorie and distance counts, and store body height, weight and step
 * lengths that the counters read; day totals are set as ints but read as floats.
 */
package com.BrineNia.Icount;

public interface IBrineNiaPedometer {
	
	 public int InitPedometer();
	 void CalorieCounter(int x, int y , int z);
	 
	void CalorieCounter();
	
	public void setCurSensorAccelerometer(int x, int y , int z);
	
	public void setCurrentMode(int curmode);
	
	public float getCurCalorie();
	
	public int getCurSteps();
	
	public float getCurDistance();
	
	public float getCurDayTotalCalorie();
	
	public int getCurDayTotalSteps();
	
	public float getCurDayTotalDistance();
	
	public void setCurDayTotalCalorie(int calorie);
	
	public void setCurDayTotalSteps(int steps);
	
	public void setCurDayTotalDistance(int distance);
	
	public void setUserInfo(float height, float weight, int walklength, int runlength, int steplength);
	
	public float getUserWeight();
	
	public float getUserHeight();
	
	public float getUserStepLength();
	
	public float getUserWalkLength();
	
	public float getUserRunLength();

}

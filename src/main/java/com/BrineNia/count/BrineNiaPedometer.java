/*
 * Puts a step counter and a calorie counter behind the facade: each accelerometer sample goes
 * first through Pedometer.Step_Counter, then through Calorie.Calorie_Counter, and both write into
 * the records held here. Records, user data, mode and both counters are static, so every instance
 * shares one state.
 */
package com.BrineNia.count;

import com.BrineNia.Icount.IBrineNiaPedometer;
import com.BrineNia.Icount.IPedometer;

public class BrineNiaPedometer  implements IBrineNiaPedometer{
	
	/**
	 * Calorie and Pedometer read and update these statics directly; while weight is 0, every
	 * calorie amount added is 0.
	 */
	public static IPedometer._USER_INFO user = new IPedometer._USER_INFO();
	public static IPedometer._ONE_RECORD  cur_record = new IPedometer._ONE_RECORD();
	public static IPedometer._TOTAL_RECORD  current_day_total = new IPedometer._TOTAL_RECORD(); 
	public static Pedometer pedometer = new Pedometer();
	public static Calorie  calorie = new Calorie();
	public static Fft fft = new Fft();
	public static int  current_mode = 0;
	int X_CHANNEL = 0;
	int Y_CHANNEL = 1;
	int Z_CHANNEL = 2;
	
	private  int[] mMyAdresult = new int[3];
    
	/**
	 * Pedometer already reset itself when its static field was built; Init_Steps runs again for
	 * each new instance.
	 */
	public BrineNiaPedometer(){
		calorie.Init_7455L();
	    pedometer.Init_Steps();
	 }

	/**
	 * Zeroes Calorie's state, both records and the mode, but leaves Pedometer's smoothing and
	 * step-run state untouched.
	 */
	public int InitPedometer() {
		calorie.Init_7455L();
		return 0;
	}
	
	
	/**
	 * Order matters: Step_Counter overwrites the three entries with 4-sample averages, so
	 * Calorie_Counter receives smoothed values, not raw ones.
	 */
	public void setCurSensorAccelerometer(int x, int y , int z) {
		mMyAdresult[X_CHANNEL] = x;
		mMyAdresult[Y_CHANNEL] = y;
		mMyAdresult[Z_CHANNEL] = z;
		pedometer.Step_Counter(mMyAdresult);
		calorie.Calorie_Counter(mMyAdresult);
	}
	
	/**
	 * 0 enables motion detection and calorie counting; any other value makes Calorie_Counter only
	 * tally sleep_num.
	 */
	public void setCurrentMode(int curmode) {
		current_mode = curmode;
	}
	
	public void CalorieCounter(int x, int y , int z) {				
	}
	
	public void CalorieCounter() {
	}
	
	public float getCurCalorie() {
		return cur_record.calorie;
	}
	
	public int getCurSteps() {
		return cur_record.steps;
	}
	
	public float getCurDistance() {
		return cur_record.dist;
	}
	
	public float getCurDayTotalCalorie() {
		return current_day_total.cals;
	}
	
	public int getCurDayTotalSteps() {
		return current_day_total.steps;
	}
	
	public float getCurDayTotalDistance() {
		return current_day_total.dist;
	}
	
	public void setCurDayTotalCalorie(int calorie) {
		current_day_total.cals = calorie;
	}
	
	public void setCurDayTotalSteps(int steps) {
		current_day_total.steps = steps;
	}
	
	public void setCurDayTotalDistance(int distance) {
		current_day_total.dist = distance;
	}
	
	public void setUserInfo(float height, float weight, int walklength, int runlength, int steplength) {
		user.height = height;
		user.weight = weight;
		user.run_length = runlength;
		user.walk_length = walklength;
		user.step_length = steplength;
	}
	
	public float getUserWeight() {
		return user.weight;
	}
	
	public float getUserHeight() {
		return user.height;
	}
	
	public float getUserStepLength() {
		return user.step_length;
	}
	
	public float getUserWalkLength() {
		return user.walk_length;
	}
	
	public float getUserRunLength() {
		return user.run_length;
	}
	
	

}

/*
 * Passes raw three-axis accelerometer samples to a step counter and a calorie counter, and exposes
 * what they count. The user profile, session record and day totals live in static fields, so every
 * instance shares them, and Pedometer and Calorie update them directly through this class. Each
 * sample goes to the step counter first and then to the calorie counter, and setters let callers
 * restore day totals and the user profile.
 */
package com.lenovo.gps.count;

import com.lenovo.gps.icount.IBrineNiaPedometer;
import com.lenovo.gps.icount.IPedometer;

public class BrineNiaPedometer implements IBrineNiaPedometer {
	
		public	static IPedometer._USER_INFO user = new IPedometer. _USER_INFO();
		public		static IPedometer._ONE_RECORD cur_record = new IPedometer. _ONE_RECORD();
		public		static IPedometer._TOTAL_RECORD current_day_total = new IPedometer. _TOTAL_RECORD();
		public static Pedometer pedometer = new Pedometer();
		public static Calorie calorie = new Calorie();
		public static Fft fft = new Fft();
		/**
		 * Calorie detects movement and counts calories only while this is 0; any other value makes
		 * it count sleep_num instead, and Calorie.Init_7455L sets it back to 0.
		 */
		public static int current_mode = 0; 
		public static PedometerMagicare pedometermagicare = new PedometerMagicare();
		
	
		int X_CHANNEL = 0;
		int Y_CHANNEL = 1;
		int Z_CHANNEL = 2;
		/**
		 * Init_7455L zeroes the shared session and day records, so constructing a second instance
		 * wipes the counts gathered through the first.
		 */
		public BrineNiaPedometer()
		{	
			calorie.Init_7455L();
			pedometer.Init_Steps();
		}
		
	
		
		private int mMyAdresult[]  = new int[3];

		/**
		 * Order matters here: Step_Counter overwrites each buffer entry with its four-sample
		 * average, so Calorie_Counter receives smoothed values, not the raw x, y, z.
		 */
		@Override
		public void setCurSensorAccelerometer(int x, int y, int z) {
			mMyAdresult[X_CHANNEL] = x;
			mMyAdresult[Y_CHANNEL] = y;
			mMyAdresult[Z_CHANNEL] = z;		
			
			pedometer.Step_Counter( mMyAdresult);
			calorie.Calorie_Counter(mMyAdresult);
		}

		@Override
		public void setCurrentMode(int curmode) {
			current_mode = curmode;
		}

		/**
		 * Resets only the calorie state and the shared records; the step detector held in
		 * pedometer keeps its state.
		 */
		@Override
		public int InitPedometer() {
			calorie.Init_7455L();
			return 0;
		}

		
		@Override
		public void CalorieCounter(int x,int y,int z) {
		}
		
		@Override
		public void CalorieCounter() {
		}

		@Override
		public float getCurCalorie() {
			return cur_record.calorie;
		}

		@Override
		public int getCurSteps() {
			return cur_record.steps;
		}

		@Override
		public float getCurDistance() {
			return cur_record.dist;
		}

		@Override
		public float getCurDayTotalCalorie() {
			return current_day_total.cals;
		}

		@Override
		public int getCurDayTotalSteps() {
			return current_day_total.steps;
		}

		@Override
		public float getCurDayTotalDistance() {
			return current_day_total.dist;
		}

		@Override
		public void setCurDayTotalCalorie(int calorie) {
			current_day_total.cals  = calorie;
		}

		@Override
		public void setCurDayTotalSteps(int steps) {
			current_day_total.steps = steps;
		}

		@Override
		public void setCurDayTotalDistance(int distance) {
			current_day_total.dist  = distance;
		}

		@Override
		public void setUserInfo(float height, float weight, int walklength,
				int runlength, int steplength) {
			user.height = height;
			user.weight = weight;
			user.run_length = runlength;
			user.walk_length = walklength;
			user.step_length = steplength;
		}

		@Override
		public float getUserWalkLength() {
			return user.walk_length;
		}

		@Override
		public float getUserRunLength() {
			return user.run_length;
		}

		@Override
		public float getUserStepLength() {
			return user.step_length;
		}

		@Override
		public float getUserHeight() {
			return user.height;
		}

		@Override
		public float getUserWeight() {
			return user.weight;
		}

	
}

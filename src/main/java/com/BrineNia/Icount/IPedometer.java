/*
 * Contract for the step counter plus the plain mutable holders shared by the counters: current
 * counts, day totals and user body data.
 */
package com.BrineNia.Icount;

public interface IPedometer {
	
	void Init_Steps();
	
	void Step_Counter(int[] myAdresult);
	
	//里程计的属性
	public class _ONE_RECORD {
		public int steps;
		public float calorie;			
		public float dist;			
	}

	public class _TOTAL_RECORD {
		public int steps;
		public float cals;			
		public float dist;			
	}

	public class _USER_INFO {
		public float height;
		public float weight;
		public int walk_length;
		public int run_length;
		public int step_length;	
		
	}
}

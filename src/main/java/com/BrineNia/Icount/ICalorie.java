/*
 * Calorie counter contract with percent-of-height factors for walk and run lengths.
 */
package com.BrineNia.Icount;

public interface ICalorie {
	final static int WALK_STEP_LENGTH = 37;
	final static int RUN_STEP_LENGTH = 45;
	
	void Init_7455L();
	void Adjust_Length();
	void Calorie_Counter(int[] Adresult);
	
}

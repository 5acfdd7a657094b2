/*
 * Calorie-counting contract with walk and run step-length constants, initialisation and length
 * adjustment.
 */
package com.lenovo.gps.icount;

public interface ICalorie {

	int WALK_STEP_LENGTH = 37;
	int RUN_STEP_LENGTH = 45;

	public abstract void Init_7455L();// 初始化

	public abstract void Calorie_Counter(int[] temp);// 计算卡路里

	public abstract void Adjust_Length();// 调整步长
}

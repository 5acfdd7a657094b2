/*
 * Fourteen sport modes covering free, goal, challenge and program workouts, decoded from stored
 * integers by getValue.
 */
package com.lenovo.gps.bean;

/**
 * 这个类为运动的模式<br>
 * */
public enum SportsMode {
	
	Normal(0),// 正常
	Target_Time(1),// 常规目标—目标时间
	Target_Distance(2),// 常规目标—目标距离
	Challenge_Walk_Distance(3),// 挑战目标（步行）—目标距离
	Challenge_Walk_Time(4),// 挑战目标（步行）—目标时间
	Challenge_Run_Distance(5),// 挑战目标（跑步）—目标距离
	Challenge_Run_Time(6),// 挑战目标（跑步）—目标时间
	Challenge_Riding_Distance(7),// 挑战目标（骑行）—目标距离
	Challenge_Riding_Time(8),// 挑战目标（骑行）—目标时间
	Program(9),// 计划目标
	
	Challenge_Skiing_Distance(10), //滑雪-目标距离
	Challenge_Skiing_Time(11), //滑雪-目标时间
	Challenge_Skating_Distance(12), //滑冰-目标距离
	Challenge_Skating_Time(13);//滑冰-目标时间
	
	/**
	 * The categoryID argument is discarded, so the numbers written after each constant carry no
	 * value at runtime and do not feed getValue.
	 */
	SportsMode(int categoryID){
		
	}
	
	/**
	 * Each id from 0 to 13 returns the constant listed with that number, for example 9 returns
	 * Program and 12 returns Challenge_Skating_Distance. Any id outside that range, such as 14 or
	 * -1, falls through the switch and returns Normal. A new constant must also get a case here,
	 * or its stored id will read back as Normal.
	 */
	public static SportsMode getValue(int modeid)
	{
		SportsMode tmptype = Normal;
		switch(modeid)
		{
		case 0:tmptype=Normal;
			break;
		case 1:tmptype=Target_Time;
			break;
		case 2:tmptype=Target_Distance;
			break;
		case 3:tmptype=Challenge_Walk_Distance;
			break;
		case 4:tmptype=Challenge_Walk_Time;
			break;
		case 5:tmptype=Challenge_Run_Distance;
			break;
		case 6:tmptype=Challenge_Run_Time;
			break;
		case 7:tmptype=Challenge_Riding_Distance;
			break;
		case 8:tmptype=Challenge_Riding_Time;
			break;
		case 9:tmptype=Program;
			break;

		case 10:tmptype=Challenge_Skiing_Distance;
			break;
		case 11:tmptype=Challenge_Skiing_Time;
			break;
		case 12:tmptype=Challenge_Skating_Distance;
			break;
		case 13:tmptype=Challenge_Skating_Time;
			break;
		}
		
		return tmptype;
	}
}

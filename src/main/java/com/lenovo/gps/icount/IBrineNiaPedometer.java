/*
 * Declares a pedometer contract: callers set the counting mode and user body data, push raw
 * accelerometer x, y and z readings, and read back current and whole-day step, distance and
 * calorie figures. Day-total calorie and distance are set as int but read back as float.
 */
package com.lenovo.gps.icount;

public interface IBrineNiaPedometer {
	/**
	 * 初始化计步器
	 */
	public int InitPedometer();

	/**
	 * 设置计步模式
	 */
	public void setCurrentMode(int mode);

	/**
	 * 设置用户数据
	 */
	public void setUserInfo(float height,float weight,int step_length,int walk_length,int run_length);

	/**
	 * 计算卡路里
	 */
	public void CalorieCounter();
	/**
	 * Overload that takes walk length, run length and weight as int arguments, while setUserInfo
	 * takes height and weight as floats.
	 */
	public void CalorieCounter(int LengthWalk,int LengthRun,int Weight);

	/**
	 * 设置传感器的各轴向加速度的值
	 */
	public void setCurSensorAccelerometer(int x,int y,int z);

	/**
	 * 获取当前的距离
	 */
	public float getCurDistance();

	/**
	 * 获取当前的卡路里
	 */
	public float getCurCalorie();

	/**
	 * 获取当前步数
	 */
	public int getCurSteps();

	/**
	 * 获取当天的总步数
	 */
	public int getCurDayTotalSteps();
	
	/**
	 * 设置当天的总步数
	 */
	public void setCurDayTotalSteps(int steps);

	/**
	 *  获取当天总卡路里
	 */
	public float getCurDayTotalCalorie();
	
	/**
	 *  设置日总卡路里
	 */
	public void setCurDayTotalCalorie(int calorie);

	/**
	 *  获取日总距离
	 */
	public float getCurDayTotalDistance();
	
	/**
	 *  设置日总距离
	 */
	public void setCurDayTotalDistance(int distance);

	/**
	 * 获取用户身高
	 */
	public float getUserHeight();

	/**
	 * 获取用户体重
	 */
	public float getUserWeight();

	/**
	 * 获取用户步长
	 */
	public float getUserStepLength();

	/**
	 * 获取用户走步步长
	 */
	public float getUserWalkLength();

	/**
	 * 获取用户跑步步长
	 */
	public float getUserRunLength();

}

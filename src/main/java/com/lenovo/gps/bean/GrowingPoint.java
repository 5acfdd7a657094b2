/*
 * Adds fighting_level alongside the two documented point values, all as int.
 */
package com.lenovo.gps.bean;

/**
 * @brief 这个类定义了从服务器返回的用户的成长值
 */
public class GrowingPoint {

	/** 用户的成长值 */
    public int user_growing_point;
    public int fighting_level;
	/** 用户的隐藏成长值 */
	public int user_calbank_balance;
}

/*
 * Turns a travelled distance into a growth level, then derives a tree size, a tree count and the
 * distance left to the next level. Levels rise every 10 units up to 200, then every 30 units.
 */
package com.lenovo.gps.logic;

import java.text.DecimalFormat;

public class GrowingTreeHelper {

	private static GrowingTreeHelper mGrowingTreeHelper = null;
	public static GrowingTreeHelper getInstance(){
		if(mGrowingTreeHelper== null){
			mGrowingTreeHelper = new GrowingTreeHelper();
		}
		return mGrowingTreeHelper;
	}
	
	public int getLevel(float totalDistance){
		int level = 0;
		if(totalDistance<=200){
			level = (int)(totalDistance/10);
		}else{
			// Example: 260 gives (60/30)+20 = 22.
			level = (int)((totalDistance-200)/30)+20;
		}
		return level;
	}
	public int getTreeSize(int level){
		int treeSize = 0;
		// Size steps up every 4 levels and wraps every 20: level 23 gives 5 % 5 = 0.
		treeSize = level/4;
		return treeSize%5;
	}
	public int getTreeCount(int level){

		return level/20;
	}
	public float getLevelDistance(int level){

		return level<=20?level*10f:(level-20)*30f+200;
	}
	/**
	 * Example: total 215 at level 20 gives 230 - 215, formatted as "15.0".
	 */
	public String getDistance(float totalDistance,int level){

		DecimalFormat decimalFormat=new DecimalFormat("0.0");
		return decimalFormat.format(getLevelDistance(level+1)-totalDistance);
	}
}

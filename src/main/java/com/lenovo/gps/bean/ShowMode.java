/*
 * Two display modes, with getValue turning a stored integer back into a mode.
 */
package com.lenovo.gps.bean;

/**
 * 这个类为运动的模式<br>
 * */
public enum ShowMode {
	
	SPORTS(0),//运动模式
	HISTORY(1);//历史模式
	
	/**
	 * The id argument is not stored, so the number-to-mode mapping exists only in getValue.
	 */
	ShowMode(int id){
		
	}
	
	/**
	 * Maps 0 to SPORTS and 1 to HISTORY; any other value, such as 5, falls back to SPORTS.
	 */
	public static ShowMode getValue(int modeid)
	{
		ShowMode tmpMode = SPORTS;
		switch(modeid)
		{
		case 0:tmpMode=SPORTS;
			break;
		case 1:tmpMode=HISTORY;
			break;
		}
		
		return tmpMode;
	}

}

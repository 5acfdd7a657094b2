/*
 * Two workout schemes, with getValue decoding a stored integer into one of them.
 */
package com.lenovo.gps.bean;

/**
 * 运动方案
 */

public enum SportsScheme {
	
	Normal,// 正常
	Program;// 计划
	
	/**
	 * 0 gives Normal and 1 gives Program; any other id also gives Normal.
	 */
	public static SportsScheme getValue(int modeid)
	{
		SportsScheme tmptype = Normal;
		switch(modeid)
		{
		case 0:tmptype=Normal;
			break;
		case 1:tmptype=Program;
			break;
		}
		
		return tmptype;
	}
}

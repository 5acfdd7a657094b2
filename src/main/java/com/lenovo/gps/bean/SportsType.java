/*
 * Five sport types, turned back from stored integers by getValue, which defaults to Walk.
 */
package com.lenovo.gps.bean;

/**
 * 这个类为运动的类型<br>
 * */
public enum SportsType {
	
	 Walk(0),
	 Run(1),
	 Riding(2), //骑行
	 Skiing(3), //滑雪
	 Skating(4);//滑冰
	
	/**
	 * The categoryID is not kept, so getValue's switch alone decides which number means which
	 * type.
	 */
	SportsType(int categoryID){
		
	}

	/**
	 * Ids 0 to 4 map to Walk, Run, Riding, Skiing and Skating in order; an unknown id such as 7
	 * returns Walk.
	 */
	public static SportsType getValue(int sportsid)
	{
		SportsType tmptype = Walk;
		switch(sportsid)
		{
		case 0:tmptype=Walk;
			break;
		case 1:tmptype=Run;
			break;
		case 2:tmptype=Riding;
			break;
		case 3:tmptype=Skiing;
			break;
		case 4:tmptype=Skating;
		}
		
		return tmptype;
	}
}

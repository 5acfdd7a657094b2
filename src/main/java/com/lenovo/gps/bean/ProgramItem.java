package com.lenovo.gps.bean;

public class ProgramItem {
	public int id;// 唯一标识
	public int week;//属于第几周
	public int day;//属于星期几
	public String userid;//属于哪个用户
	public int isOver = 0;//是否完成
	public String description;// 运动描述
	public int itemid;
	/**
	 * Raw JSON text is kept as a String and is not parsed here.
	 */
	public String json;
}

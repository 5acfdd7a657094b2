/*
 * Holds one energy sample, with indexes tying it to its place and its route container.
 */
package com.lenovo.gps.bean;

/**
 * 类名：SportEnergy.java<br>
 * 功能：表示卡洛里、速度、距离、步数数据<br>
 */
public class SportEnergy {
	public float energy;
	public int times;
	public int distances;
	public int steps;
	public int id;// 对应的index
	public int containerIndex;// 路线数据表中对应的container index
}

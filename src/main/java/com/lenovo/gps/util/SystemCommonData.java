/*
 * Shared constants: the app root folder on storage, its database subfolder, and a key name.
 */
package com.lenovo.gps.util;

/**
 * 用于定义全局变量
 */

public class SystemCommonData {
	public static final String AppHome="/sdcard/GPS/";//应用根目录
	public static final String BatabseDir = AppHome+"DataBase/";//数据库存储根目录
    public static final String UseTrackerCountKey = "UseTrackerCount";
}

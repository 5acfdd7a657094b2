/*
 * Holds the list of valid weibo entries as strings.
 */
package com.lenovo.gps.bean;

import java.util.List;

/**
 * 有效的微博列表
 *
 */
public class ValidWeibo {
	public List<String> result;
}

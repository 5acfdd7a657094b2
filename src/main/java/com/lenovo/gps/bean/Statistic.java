/*
 * Pairs one summary of values with a list of per-period items.
 */
package com.lenovo.gps.bean;

import java.util.List;

public class Statistic {
	public StatisticValues summary;//表示汇总的东东
	public List<StatisticItem> detail;//表示单个时间段的东东
}

package com.lenovo.fit.sdk.data;

import java.util.ArrayList;

/**
 * DataPoint代表一个数据点，通常需要包含fitValue的集合，数据点的开始时间和结束时间，
 * 数据点归属的dataSource等信息，其中dataSource id的赋值方式有：从当前账户下提供的DataSourceList
 * 选择一个作为自己数据点的sourceId，但是此选项要求之前已经执行过createFitDataSource接口；
 * 第二种，在插入dataPoint的时候，填入当前设备的device信息，即填入fitDevice的manufacturer,
 * deviceModel，serialNumber字段
 *
 */
public class FitDataPoint {

	private long endTime;
	private int fitDataSourceId;
	/**
	 * The list exists from construction and has no setter, so it is never null. getFitValues
	 * returns this same list, not a copy.
	 */
	private ArrayList<FitValue> fitValues = new ArrayList<FitValue>();
	private String fitDataTypeName;
	/**
	 * Times default to 0, and FitDataSet treats a start time of 0 as not yet set.
	 */
	private long startTime;

	/**
	 * Leaves the type name null and the times and source id at 0.
	 */
	public FitDataPoint() {
	}

	public FitDataPoint(String typeName) {
		this.fitDataTypeName = typeName;
	}

	/**
	 * 添加活动
	 * 
	 * @param activity
	 *            活动类型名
	 */
	public void addActivity(String activity) {
		FitValue value = new FitValue();
		value.setActivity(activity);
		fitValues.add(value);
	}

	/**
	 * 添加双精度值
	 * 
	 * @param value
	 *            双精度值
	 */
	public void addDouble(double value) {
		FitValue fitValue = new FitValue();
		fitValue.setDouble(value);
		fitValues.add(fitValue);
	}

	/**
	 * 添加单精度值
	 * 
	 * @param value
	 *            单精度值
	 */
	public void addFloatValue(float value) {
		FitValue fitValue = new FitValue();
		fitValue.setFloat(value);
		fitValues.add(fitValue);
	}

	/**
	 * 添加整数值
	 * 
	 * @param value
	 *            整数
	 */
	public void addIntValue(int value) {
		FitValue fitValue = new FitValue();
		fitValue.setInt(value);
		fitValues.add(fitValue);
	}

	/**
	 * 添加字符串值
	 * 
	 * @param value
	 *            字符串
	 */
	public void addString(String value) {
		FitValue fitValue = new FitValue();
		// Uses setActivity, the same setter addActivity uses, so a string value and an activity
		// are stored alike.
		fitValue.setActivity(value);
		fitValues.add(fitValue);
	}

	/**
	 * get endtime
	 * 
	 * @return: get endtime
	 */
	public long getEndTime() {
		return endTime;
	}

	/**
	 * get datasource id
	 * 
	 * @return: get datasource id
	 */
	public int getFitDataSourceId() {
		return fitDataSourceId;
	}

	/**
	 * get typename
	 * 
	 * @return typename
	 */
	public String getFitDataTypeName() {
		return fitDataTypeName;
	}

	/**
	 * 获取值列表
	 * 
	 * @return 值的集合
	 */
	public ArrayList<FitValue> getFitValues() {
		// Changes made through the returned list change this point directly.
		return fitValues;
	}

	/**
	 * datapoint 开始时间
	 * 
	 * @return 时间
	 */
	public long getStartTime() {
		return startTime;
	}

	/**
	 * 设置结束时间
	 * 
	 * @param endTime
	 *            : 结束时间
	 */
	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}

	/**
	 * 设置数据源id
	 * 
	 * @param dstype
	 *            数据源id
	 */
	public void setFitDataSourceId(int dstype) {
		this.fitDataSourceId = dstype;
	}

	/**
	 * 设置数据类型
	 * 
	 * @param typename
	 *            类型名
	 */
	public void setFitDataTypeName(String typename) {
		this.fitDataTypeName = typename;
	}

	/**
	 * 设置datapoint开始时间
	 * 
	 * @param startTime
	 *            开始时间
	 */
	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

}

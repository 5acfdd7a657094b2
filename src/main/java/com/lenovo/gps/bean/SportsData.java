package com.lenovo.gps.bean;

import java.util.List;

/**********************************************************
 * 
 * 文件名称：SportsData.java<br>
 * 功能描述：存放运动相关的数据(主要是本地运动界面，需要的临时数据合集)<br>
 * 
 ***********************************************************
 */

public class SportsData {

	/**最终获得的运动结果*/
	public GPSTotal mGPSTotal;
	/**计算卡路里时需要的临时对象*/
	public List<GPSEnergy> mGPSEnergys;
	/**报存运动路线时需要的临时对象*/
	public List<GPSPoint> mGPSPoints;
	/**报存运动信息*/
	public List<GPSMilePoint> mGpsMilePoints;
	
	/**心率的临时对象*/
	public HeartRateData mHeartRateData;
	/**心率最终的结果*/
	public HeartRateTotal mHeartRateTotal;
}

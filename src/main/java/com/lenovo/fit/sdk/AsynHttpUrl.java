/*
 * Collects the server endpoint URLs the SDK requests, plus a success status value and a version
 * string; most endpoints are SERVER followed by a path.
 */
package com.lenovo.fit.sdk;

class AsynHttpUrl {
	public static int HTTP_STATUS_SUCCESS = 0;
	public static String VERSION = "1.0";
	
	/**
	 * SERVER is not final, so the constants below are computed once when the class initialises;
	 * reassigning SERVER afterwards leaves them pointing at the old base.
	 */
	public static String SERVER = "https://fit-server.example/fitness";
	
	public static final String HTTP_CREATE_FIT_DATA_SOURCE = SERVER + "/createFitDataSource"; // 创建资源参数
	public static final String HTTP_GET_FIT_DATA_SOURCE = SERVER
		+ "/getFitDataSource"; // 请求类型列表所有参数
	public static final String HTTP_GET_FIT_DATA_SOURCE_BY_CONDITION = SERVER
			+ "/getFitDataSourceByCondition"; // 请求类型列表条件搜索参数
	public static final String HTTP_LIST_FIT_DATA_SOURCE = SERVER
			+ "/listFitDataSource";
	public static final String HTTP_CREATE_FIT_DATA_TYPE = SERVER + "/createFitDataType";
	public static final String HTTP_UPLOAD_FIT_DATA_POINT = SERVER + "/uploadFitDataPoint";
	public static final String HTTP_UPLOAD_FIT_DATA_SET = SERVER + "/uploadFitDataSet";
	public static final String HTTP_GET_FIT_DATA_SET = SERVER + "/getFitDataSet";
	public static final String HTTP_UPLOAD_FIT_EVENT = SERVER + "/insertFitEvent";
	public static final String HTTP_GET_FIT_EVENT = SERVER + "/getFitEvent";
	/**
	 * Picture upload and location use their own full addresses and do not follow SERVER.
	 */
	public static final String HTTP_UPLOAD_PICTURE = "https://fit-server.example/attachment/image/upload";
	public static final String HTTP_GET_LOCATION = "https://fit-server.example/Fitness/getFitLocation";
	public static final String HTTP_GET_STATISTICS = SERVER + "/statistics";
	
	


}

/*
 * Static configuration calls for creating and reading data sources and data types. Each method
 * takes a Context per call and forwards the request and callback to
 * AsyncHttpImpl.getInstance(context), so unlike CloudServiceApi no Context is kept here.
 */
package com.lenovo.fit.sdk;

import android.content.Context;

import com.lenovo.fit.sdk.callback.ResultCallback;
import com.lenovo.fit.sdk.request.FitDataSourceCreateRequest;
import com.lenovo.fit.sdk.request.FitDataSourceReadRequest;
import com.lenovo.fit.sdk.request.FitDataTypeCreateRequest;
import com.lenovo.fit.sdk.result.FitDataSourceReadMultiResult;
import com.lenovo.fit.sdk.result.FitDataSourceResult;
import com.lenovo.fit.sdk.result.FitDataTypeResult;

/**
 * 该类提供了FitDataSource以及FitDataType的创建以及查看等接口。FitDataSource的构造
 * 主要涉及到FitDevice以及FitApplication的创建。
 *
 */
public class ConfigApi {

	/**
	 * 创建fitdatasource
	 * @param context
	 * @param request
	 * @param callback
	 */
	public static void createFitDataSource(Context context,
			FitDataSourceCreateRequest request,
			ResultCallback<FitDataSourceResult> callback) {
		AsyncHttpImpl.getInstance(context).createFitDataSource(request, callback);
	}

	/**
	 * 插入fitdatatype
	 * @param context
	 * @param request
	 * @param callback
	 */
	public static void createFitDataType(Context context,
			FitDataTypeCreateRequest request,
			ResultCallback<FitDataTypeResult> callback) {
		// Data types are created through the same AsyncHttpImpl lookup as data sources, keyed by
		// the given Context.
		AsyncHttpImpl.getInstance(context).createFitDataType(request, callback);
	}

	/**
	 * 获取该app下的所有datasouce
	 * @param context
	 * @param callback
	 */
	public static void getAllFitDataSource(Context context,ResultCallback<FitDataSourceReadMultiResult> callback){
		// No filter is passed, so the callback gets a multi-source result for whatever
		// AsyncHttpImpl selects.
		AsyncHttpImpl.getInstance(context).getAllFitDataSource(callback);
	}
	/**
	 * 获取fitdatasource
	 * @param context
	 * @param datasourceid
	 * @param callback
	 */
	public static void getFitDataSource(Context context,int datasourceid,
			ResultCallback<FitDataSourceResult> callback){
		// Lookup by numeric id; the callback takes a single FitDataSourceResult.
		AsyncHttpImpl.getInstance(context).getFitDataSource(datasourceid,callback);
	}
	/**
	 * 查询fitdatasource
	 * @param context
	 * @param request
	 * @param callback
	 */
	public static void getFitDataSource(Context context,FitDataSourceReadRequest request,
			ResultCallback<FitDataSourceReadMultiResult> callback) {
		// Overload taking a request object; its result type is the multi-source one rather than
		// the single one used by the id lookup.
		AsyncHttpImpl.getInstance(context).getFitDataSource(request, callback);
	}
}

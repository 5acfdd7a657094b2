/*
 * Requests sports statistics by posting the caller's parameters to a fixed endpoint and parses a
 * 200 reply into ResponseJSON<Statistic>. On 200 it returns the parsed object, or null when Gson
 * fails. Other statuses return the raw RequestResult, and a post that throws leaves null.
 */
package com.lenovo.gps.httplogic;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lenovo.gps.bean.ResponseJSON;
import com.lenovo.gps.bean.Statistic;
import com.lenovo.gps.http.HttpRequestHelper;
import com.lenovo.gps.http.IHttpTask;
import com.lenovo.gps.http.RequestResult;
import com.lenovo.gps.http.UrlParameterCollection;

import java.lang.reflect.Type;

public class SportsDataStatisticsHttp extends HttpRequestHelper implements IHttpTask {
	private Context mContext;

	public SportsDataStatisticsHttp(Context context) {

		mContext = context;

	}

	@Override
	public void AddParameters(UrlParameterCollection urlParameterCollection) {
		this.getParameterCollection().AddArray(urlParameterCollection);
	}

	@Override
	public Object DoTask() {

		RequestResult result = null;
		Gson gson = new Gson();
		// Declared before the try, so a failed parse still leaves a defined null to return on the
		// 200 path.
		ResponseJSON<Statistic> object = null;
		try {

			result = postSportsData(mContext,"http://api.sportsapp.example/api/gps_statistic");
			if (result != null) {
				
				if (result.getStatusCode() == 200) {
					Type type = new TypeToken<ResponseJSON<Statistic>>() {
					}.getType();
					Log.d("debug", "reponsejson:"+result.asString());
					
					try {
						// The inner catch turns a malformed 200 body into a null return instead of
						// the raw result.
						object=gson.fromJson(result.asString(), type);	
					} catch (Exception e) {
						e.printStackTrace();
					}	
					return object;
				} else {
					// result.asString()为错误返回JSON值
				}
			}
		} catch (Exception e) {

			e.printStackTrace();

		} catch (Throwable e) {
			e.printStackTrace();
		}
		return result;
	}

}

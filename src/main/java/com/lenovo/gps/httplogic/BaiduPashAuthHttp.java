/*
 * Sends a GET to an external OAuth token endpoint with the caller's parameters and, on status 200,
 * returns the body parsed by Gson into a BaiduPush. Other statuses and parse failures return the
 * raw RequestResult, and null is returned if the GET throws before assigning it.
 */
package com.lenovo.gps.httplogic;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lenovo.gps.bean.BaiduPush;
import com.lenovo.gps.http.HttpRequestHelper;
import com.lenovo.gps.http.IHttpTask;
import com.lenovo.gps.http.RequestResult;
import com.lenovo.gps.http.UrlParameterCollection;

import java.lang.reflect.Type;

public class BaiduPashAuthHttp extends HttpRequestHelper implements IHttpTask {
	private Context mContext;

	public BaiduPashAuthHttp(Context context) {
		mContext = context;
	}

	@Override
	public void AddParameters(UrlParameterCollection parameterCollection) {
		getParameterCollection().AddArray(parameterCollection);

	}

	@Override
	public Object DoTask() {
		RequestResult requestResult = null;
		Gson gson = new Gson();
		try {
			requestResult = requestByGet(mContext, "https://openapi.baidu.com/oauth/2.0/token");
			// The null check sends a null requestResult straight to the final return instead of
			// into getStatusCode.
			if (requestResult != null && requestResult.getStatusCode() == 200) {
				Type type = new TypeToken<BaiduPush>(){}.getType();
			    return (BaiduPush) gson.fromJson(requestResult.asString(), type);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return requestResult;
	}

}

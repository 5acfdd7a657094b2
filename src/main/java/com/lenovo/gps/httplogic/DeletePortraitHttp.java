/*
 * Posts a portrait deletion request with the caller's parameters and, for status 200, returns the
 * body parsed by Gson as a ResponseJSON with an unbound payload. Other statuses and parse failures
 * return the raw RequestResult, and a post that threw returns null.
 */
package com.lenovo.gps.httplogic;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lenovo.gps.bean.ResponseJSON;
import com.lenovo.gps.http.HttpRequestHelper;
import com.lenovo.gps.http.IHttpTask;
import com.lenovo.gps.http.RequestResult;
import com.lenovo.gps.http.UrlParameterCollection;

import java.lang.reflect.Type;

public class DeletePortraitHttp extends HttpRequestHelper implements IHttpTask {
	private Context mContext;

	public DeletePortraitHttp(Context context) {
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
			// The inner Throwable catch keeps a failed post from skipping the status check;
			// requestResult stays null and is returned.
			try {
				requestResult = postSportsData(mContext, "https://api.sportsapp.example/api/delete_mobile_portrait");
			} catch (Throwable e) {
				e.printStackTrace();
			}
			if (requestResult != null && requestResult.getStatusCode() == 200) {
			
				// Gson resolves the wildcard to Object, so any payload arrives as untyped maps or
				// primitives.
				Type type = new TypeToken<ResponseJSON<?>>() {
				}.getType();
				return (ResponseJSON) gson.fromJson(requestResult.asString(), type);

			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return requestResult;
	}
}

/*
 * Posts to the single-log endpoint and turns a 200 reply into a ResponseJSON<GPSTotal>, parsed
 * with the GPS field naming strategy. Callers add parameters through AddParameters and then run
 * DoTask. DoTask returns the parsed response on success. Otherwise it returns the raw
 * RequestResult, which is null when the post threw.
 */
package com.lenovo.gps.httplogic;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.lenovo.gps.bean.GPSTotal;
import com.lenovo.gps.bean.ResponseJSON;
import com.lenovo.gps.http.HttpRequestHelper;
import com.lenovo.gps.http.IHttpTask;
import com.lenovo.gps.http.RequestResult;
import com.lenovo.gps.http.UrlParameterCollection;
import com.lenovo.gps.logic.GPSFieldNamingStrategy;

import java.lang.ref.WeakReference;
import java.lang.reflect.Type;

public class SportsHistoryDetailHttp extends HttpRequestHelper implements
		IHttpTask {
	private Context mContext;

	public SportsHistoryDetailHttp(Context context) {
		mContext = context;
	}

	@Override
	public void AddParameters(UrlParameterCollection urlParam) {
		getParameterCollection().AddArray(urlParam);
	}

	@Override
	public Object DoTask() {
		RequestResult result = null;
		GsonBuilder gsonbuilder = new GsonBuilder();
		// The builder keeps the naming strategy it was given, so the Gson from the second create
		// call still maps fields through GPSFieldNamingStrategy.
		Gson gson = gsonbuilder.setFieldNamingStrategy(
				new GPSFieldNamingStrategy()).create();// 反序列化策略
		gson = gsonbuilder.create();
		try {
			String url = "http://api.sportsapp.example/api/get_single_log";

			try {
				result = postSportsData(mContext, url);
			} catch (Throwable e) {
				e.printStackTrace();
			}
			// The local result still holds a strong reference, so get() returns that same object
			// for the rest of this method.
			WeakReference<RequestResult> mResult = new WeakReference<RequestResult>(
					result);
			if (null != mResult.get() && 200 == mResult.get().getStatusCode()) {
				Type resultType = new TypeToken<ResponseJSON<GPSTotal>>() {
				}.getType();
				ResponseJSON<GPSTotal> respones = gson.fromJson(mResult.get()
						.asString(), resultType);
				return respones;
			}
		} catch (Exception e) {
			// A JSON parse failure lands here and falls through, so the caller gets the unparsed
			// RequestResult instead of a ResponseJSON.
			Log.v("error", e.toString());
		} finally {
			System.gc();
		}
		return result;
	}
}

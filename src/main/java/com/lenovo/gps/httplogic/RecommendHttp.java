/*
 * Posts the collected parameters to the recommend-route endpoint and returns one of three things:
 * a ResponseJSON<String> when the answer is 200 and parses, the raw RequestResult when the status
 * is not 200 or parsing throws, or null when the post itself throws. Callers must tell these apart
 * by type.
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

/**
 * Recommends a route: param {"route_id"}; the answer's data is the route's new recommend count.
 */
public class RecommendHttp extends HttpRequestHelper implements IHttpTask {
	private Context mContext;

	public RecommendHttp(Context context) {
		mContext = context;
	}

	@Override
	public void AddParameters(UrlParameterCollection urlParam) {
		getParameterCollection().AddArray(urlParam);
	}

	@Override
	public Object DoTask() {
		RequestResult result = null;
		try {
			result = postSportsData(mContext, "http://api.sportsapp.example/api/recommend_route");
			if (result.getStatusCode() != 200) {
				return result;
			}
			// The anonymous subclass keeps the generic argument, so Gson reads data as a String.
			Type resultType = new TypeToken<ResponseJSON<String>>() {
			}.getType();
			return new Gson().fromJson(result.asString(), resultType);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
}

/*
 * Posts the collected paging parameters to the recommended-routes endpoint; a 200 answer is parsed
 * into a ResponseJSON whose data is a list of RouteJSON, while a non-200 status or a parse failure
 * returns the RequestResult itself.
 */
package com.lenovo.gps.httplogic;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lenovo.gps.bean.ResponseJSON;
import com.lenovo.gps.bean.RouteJSON;
import com.lenovo.gps.http.HttpRequestHelper;
import com.lenovo.gps.http.IHttpTask;
import com.lenovo.gps.http.RequestResult;
import com.lenovo.gps.http.UrlParameterCollection;

import java.lang.reflect.Type;
import java.util.List;

/**
 * The recommended routes of a city, one page at a time: param {"location","route_type","page"}.
 */
public class RouteRecommendHttp extends HttpRequestHelper implements IHttpTask {
	private Context mContext;

	public RouteRecommendHttp(Context context) {
		mContext = context;
	}

	@Override
	public void AddParameters(UrlParameterCollection urlParam) {
		getParameterCollection().AddArray(urlParam);
	}

	@Override
	public Object DoTask() {
		// Stays null when the post throws, so DoTask then returns null.
		RequestResult result = null;
		try {
			result = postSportsData(mContext, "http://api.sportsapp.example/api/get_recommended_routes");
			if (result.getStatusCode() != 200) {
				return result;
			}
			// Built through an anonymous TypeToken so the List<RouteJSON> element type survives
			// erasure and Gson builds RouteJSON objects.
			Type resultType = new TypeToken<ResponseJSON<List<RouteJSON>>>() {
			}.getType();
			return new Gson().fromJson(result.asString(), resultType);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
}

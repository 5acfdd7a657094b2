/*
 * Posts sports data through postSportsData with the parameters passed to AddParameters, then
 * parses the reply. A 200 body becomes ResponseJSON<PhotoRouteJSON>, and any other status is read
 * as a TokenErrorJSON error body. DoTask returns the success object if one was parsed, else the
 * error object. It falls back to the raw RequestResult when parsing throws.
 */
package com.lenovo.gps.httplogic;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lenovo.gps.bean.PhotoRouteJSON;
import com.lenovo.gps.bean.ResponseJSON;
import com.lenovo.gps.bean.TokenErrorJSON;
import com.lenovo.gps.http.HttpRequestHelper;
import com.lenovo.gps.http.IHttpTask;
import com.lenovo.gps.http.RequestResult;
import com.lenovo.gps.http.UrlParameterCollection;

import java.lang.reflect.Type;

public class PostSportsDataHttp extends HttpRequestHelper implements IHttpTask {
	private Context mContext;

	public PostSportsDataHttp(Context context) {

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
		ResponseJSON<PhotoRouteJSON> object = null;
		TokenErrorJSON tej = null;
		try {

			// The inner catch takes Throwable from postSportsData, so even an Error leaves result
			// null and control moves on to the status check.
			try {
				result = postSportsData(mContext,
						"http://api.sportsapp.example/api/post_sport_data");
			} catch (Throwable e) {
				e.printStackTrace();
			}

			if (result != null && result.getStatusCode() == 200) {

				Type type = new TypeToken<ResponseJSON<PhotoRouteJSON>>() {
				}.getType();
				String returnString = result.asString();
				object = gson.fromJson(returnString, type);

			} else {
				tej=gson.fromJson(result.asString(), TokenErrorJSON.class);
				// result.asString()为错误返回JSON值
			}

		} catch (Exception e) {

			e.printStackTrace();

			// Hands back the unparsed reply whenever either Gson call throws.
			return result;

		}
		// object is non-null only after a 200 body parsed, so non-200 replies return tej. If Gson
		// maps an empty body to null, both are null and null is returned.
		if (object!=null) {
			return object;
		}
		return tej;
	}

}

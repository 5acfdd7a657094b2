/*
 * Fetches the portrait list by posting to the portraits endpoint and parses a status 200 body into
 * ResponseJSON<PortraitArrayJSON>. Two variables keep the stages apart: result holds the parsed
 * response and httpresult the raw one, and which is returned depends on the status. Parameters
 * passed in are discarded because AddParameters clears the inherited collection.
 */
package com.lenovo.gps.httplogic;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lenovo.gps.bean.PortraitArrayJSON;
import com.lenovo.gps.bean.ResponseJSON;
import com.lenovo.gps.http.HttpRequestHelper;
import com.lenovo.gps.http.IHttpTask;
import com.lenovo.gps.http.RequestResult;
import com.lenovo.gps.http.UrlParameterCollection;

import java.lang.reflect.Type;

public class AvatarHttp extends HttpRequestHelper implements IHttpTask {

	private Context mContext;

	public AvatarHttp(Context context) {
		mContext = context;
	}

	@Override
	public void AddParameters(UrlParameterCollection parameterCollection) {
		getParameterCollection().Clear();
	}

	@Override
	public Object DoTask() {
		ResponseJSON<PortraitArrayJSON> result = null;
		RequestResult httpresult = null;
		try {
			try {
				httpresult = postSportsData(mContext, "https://api.sportsapp.example/api/get_mobile_portraits");
			} catch (Throwable e) {
				e.printStackTrace();
			}
			Gson gson = new Gson();
			// Example: status 200 returns result, which is null if parsing failed and was only
			// logged; status 403 returns httpresult; a post that threw returns null.
			if (httpresult != null && httpresult.getStatusCode() == 200) {
				// reponse json

				try {
					Type type = new TypeToken<ResponseJSON<PortraitArrayJSON>>() {
					}.getType();
					result = gson.fromJson(httpresult.asString(), type);
				} catch (Exception e) {
					Log.v("error", e.toString());
				}
				return result;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return httpresult;
	}
}

/*
 * Fetches the current user's medal list with a GET request and parses the JSON reply with Gson
 * into a ResponseJSON of MedalObject items, using the Context given at construction.
 */
package com.lenovo.gps.httplogic;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lenovo.gps.bean.MedalObject;
import com.lenovo.gps.bean.ResponseJSON;
import com.lenovo.gps.http.HttpRequestHelper;
import com.lenovo.gps.http.IHttpTask;
import com.lenovo.gps.http.RequestResult;
import com.lenovo.gps.http.UrlParameterCollection;

import java.lang.reflect.Type;
import java.util.List;

public class UserMedalHttp extends HttpRequestHelper implements
		IHttpTask {
	private Context mContext;

	public UserMedalHttp(Context context) {
		mContext = context;
	}

	@Override
	public void AddParameters(UrlParameterCollection urlParam) {
		getParameterCollection().AddArray(urlParam);
	}

	@Override
	public Object DoTask() {
		RequestResult result = null;
		ResponseJSON<List<MedalObject>> userBaseInfoJson = null;
		Gson gson = new Gson();
		try {
			String url = "http://api.sportsapp.example/api/get_user_medal";
			try {
				result = requestByGet(mContext, url);
			} catch (Exception e) {
				e.printStackTrace();
			} catch (Throwable e) {
				e.printStackTrace();
			}
			if (result != null && result.getStatusCode() == 200) {
				// The anonymous TypeToken subclass keeps the full generic type, so Gson builds a
				// List of MedalObject rather than generic maps.
				Type resultType = new TypeToken<ResponseJSON<List<MedalObject>>>() {
				}.getType();
				String json = result.asString();
				try {
					// If parsing fails, null is returned even though the status was 200.
					userBaseInfoJson = gson.fromJson(json, resultType);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return userBaseInfoJson;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} catch (Throwable e) {
			e.printStackTrace();
		}
		// On any non-200 status the raw RequestResult is returned, or null if the request threw,
		// so callers must check the returned type.
		return result;
	}
}

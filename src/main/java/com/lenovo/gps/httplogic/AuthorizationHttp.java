/*
 * Requests an access token from the token endpoint and returns one of three shapes. Status 200
 * gives an AuthorizationJSON, any other status gives a TokenErrorJSON built from the error body,
 * and an exception that escapes both branches gives the raw RequestResult. Caller parameters are
 * merged into the inherited collection beforehand through AddParameters.
 */
package com.lenovo.gps.httplogic;

import android.content.Context;

import com.google.gson.Gson;
import com.lenovo.gps.bean.AuthorizationJSON;
import com.lenovo.gps.bean.TokenErrorJSON;
import com.lenovo.gps.http.HttpRequestHelper;
import com.lenovo.gps.http.IHttpTask;
import com.lenovo.gps.http.RequestResult;
import com.lenovo.gps.http.UrlParameterCollection;

public class AuthorizationHttp extends HttpRequestHelper implements IHttpTask {

	private Context mContext;

	public AuthorizationHttp(Context context) {
		mContext = context;
	}

	@Override
	public void AddParameters(UrlParameterCollection parameterCollection) {
		getParameterCollection().AddArray(parameterCollection);
	}

	@Override
	public Object DoTask() {
		RequestResult result = null;
		try {
			result = requestAuthorization(mContext, "https://api.sportsapp.example/token");

			Gson gson = new Gson();
			// RequestResult标识成功
			if (result.getStatusCode() == 200) {
				// reponse json,解析出AuthorizationJSON，解析失败返回null
				try {
					AuthorizationJSON authorizationJSON = gson.fromJson(result.asString(),
							AuthorizationJSON.class);
					return authorizationJSON;
				} catch (Exception e) {
					// A malformed success body yields null, which callers can tell apart from the
					// object-returning error paths.
					return null;
				}
			} else {
				// 返回错误，返回TokenErrorJSON
				TokenErrorJSON tokenErrorJSON = gson.fromJson(result.asString(), TokenErrorJSON.class);
				return tokenErrorJSON;
			}

		} catch (Exception e) {
			// Reached when the error body fails to parse or the request itself throws; result, the
			// RequestResult or null if the request never returned, is then passed back.
			e.printStackTrace();
		}
		return result;
	}
}

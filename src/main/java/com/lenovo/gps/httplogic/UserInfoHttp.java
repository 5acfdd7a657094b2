/*
 * Requests the current user's credentials with a GET and parses the reply with a plain Gson. A 200
 * reply is parsed as UserBaseInfo; any other status is parsed as TokenErrorJSON. Any
 * caller-supplied parameters are dropped because the collection is cleared first.
 */
package com.lenovo.gps.httplogic;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.lenovo.gps.bean.TokenErrorJSON;
import com.lenovo.gps.bean.UserBaseInfo;
import com.lenovo.gps.http.HttpRequestHelper;
import com.lenovo.gps.http.IHttpTask;
import com.lenovo.gps.http.RequestResult;
import com.lenovo.gps.http.UrlParameterCollection;

/**
 * 获取用户基本信息
 */
public class UserInfoHttp extends HttpRequestHelper implements IHttpTask {
	private Context mContext;

	public UserInfoHttp(Context context) {
		mContext = context;
	}

	@Override
	public void AddParameters(UrlParameterCollection urlParam) {
		// The argument is ignored; the inherited collection is only cleared.
		getParameterCollection().Clear();
	}

	@Override
	public Object DoTask() {
		// Clearing first means the GET carries none of the parameters left in the collection by
		// earlier calls.
		AddParameters(null);
		RequestResult result = null;
		Object resObj = null;
		try {
			String url = "http://api.sportsapp.example/api/verify_credentials";
			try {
				result = requestByGet(mContext, url);
			} catch (Throwable e) {
				e.printStackTrace();
			}
			// If the GET threw and result is null, this call raises a NullPointerException; the
			// outer catch then returns null.
			result.asString();
			Gson gson = new Gson();
			if (result != null && result.getStatusCode() == 200) {
				try {
					resObj = gson.fromJson(result.asString(),
							UserBaseInfo.class);
				} catch (Exception e) {
					// A 200 body that fails to parse as UserBaseInfo leaves resObj null.
					Log.v("error", e.toString());
				}
			} else {
				// A non-200 body is read as a token error object. If that parse throws, the outer
				// catch returns the raw RequestResult instead.
				resObj = gson.fromJson(result.asString(),
						TokenErrorJSON.class);
			}
		} catch (Exception e1) {
			e1.printStackTrace();
			resObj = result;
		}
		return resObj;
	}
}

/*
 * Posts a bind request and parses a 200 reply into a ResponseJSON with no fixed payload type. The
 * binding details come from parameters appended through AddParameters before DoTask runs. On
 * success DoTask returns the parsed response, and otherwise the RequestResult or null.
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

public class WeiboBindHttp extends HttpRequestHelper implements IHttpTask {
	private Context mContext;

	public WeiboBindHttp(Context context) {
		mContext = context;
	}

	@Override
	public void AddParameters(UrlParameterCollection urlParam) {
		getParameterCollection().AddArray(urlParam);
	}

	@Override
	public Object DoTask() {
		RequestResult result = null;
		Gson gson = new Gson();
		try {
			String url = "http://api.sportsapp.example/api/exec_bind_weibo";
			try {
				result = postSportsData(mContext, url);
			} catch (Throwable e) {
				e.printStackTrace();
			}
			// A failed post or a non-200 status returns the RequestResult unparsed, which is null
			// if the post threw.
			if (result == null || result.getStatusCode() != 200) {
				return result;
			}
			// With the wildcard, Gson treats the payload as Object, so any data field comes back
			// as generic maps, lists or primitives.
			Type resultType = new TypeToken<ResponseJSON<?>>() {
			}.getType();
			ResponseJSON<?> respones = gson.fromJson(result.asString(),
					resultType);
			return respones ;
		} catch (Exception e) {
			// A body that Gson cannot parse leads here, and the raw 200 RequestResult is returned.
			e.printStackTrace();
		}
		return result;
	}
}

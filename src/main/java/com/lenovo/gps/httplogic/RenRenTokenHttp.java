/*
 * Fetches a session key from an external graph endpoint by GET with the caller's parameters. A 200
 * body becomes a RenRenTokenJson, or null if it cannot be parsed. Any other status is parsed as a
 * TokenErrorJSON. If the request or the error parse throws, the raw RequestResult is returned,
 * which may be null.
 */
package com.lenovo.gps.httplogic;

import android.content.Context;

import com.google.gson.Gson;
import com.lenovo.gps.bean.RenRenTokenJson;
import com.lenovo.gps.bean.TokenErrorJSON;
import com.lenovo.gps.http.HttpRequestHelper;
import com.lenovo.gps.http.IHttpTask;
import com.lenovo.gps.http.RequestResult;
import com.lenovo.gps.http.UrlParameterCollection;

public class RenRenTokenHttp extends HttpRequestHelper implements IHttpTask {
	private Context mContext;

	public RenRenTokenHttp(Context context) {
		mContext = context;
	}

	@Override
	public void AddParameters(UrlParameterCollection urlParameterCollection) {
		this.getParameterCollection().AddArray(urlParameterCollection);
	}

	@Override
	public Object DoTask() {
		RequestResult result = null;

		Gson gson;
		try {
			result = requestByGet(mContext,"http://graph.renren.com/renren_api/session_key");

			gson = new Gson();

			if (result != null) {
				if (result.getStatusCode() == 200) {
					try {
						return gson.fromJson(result.asString(), RenRenTokenJson.class);
						
					} catch (Exception e) {
						// Returns null rather than the raw result, so a caller sees a malformed
						// 200 body the same way as a missing token.
						return null;
					}

				} else {
					return	gson.fromJson(result.asString(), TokenErrorJSON.class);
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
}

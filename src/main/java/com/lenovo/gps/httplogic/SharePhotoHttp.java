/*
 * Posts the caller's parameters to a fixed image endpoint, then parses a 200 reply as ResponseJSON
 * with an untyped payload. Other statuses and Gson failures give back the raw RequestResult. A
 * post that throws leaves it null.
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

public class SharePhotoHttp extends HttpRequestHelper implements IHttpTask {
	private Context mContext;
	public SharePhotoHttp(Context context ) {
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
		try {
			try {
				result = postSportsData(mContext,"http://api.sportsapp.example/api/post_image");
			} catch (Throwable e) {
				e.printStackTrace();
			}
			// Both conditions matter: result stays null when postSportsData threw, and only a 200
			// body is treated as success JSON.
			if (result != null && result.getStatusCode() == 200) {
				Type type = new TypeToken<ResponseJSON<?>>() {}.getType();
				ResponseJSON<?>	infoJSON = gson.fromJson(result.asString(), type);
				return infoJSON;
			}
		} catch (Exception e) {
			// A syntax error from fromJson lands here, after which the unparsed result is
			// returned.
			e.printStackTrace();
		}
		return result;
	}

}

/*
 * Posts profile changes to the update-profile endpoint and parses a 200 reply into
 * ResponseJSON<AddPortraitReturn>. The fields to update come from parameters appended through
 * AddParameters before DoTask runs. Callers get the parsed object on success, and otherwise the
 * RequestResult or null.
 */
package com.lenovo.gps.httplogic;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lenovo.gps.bean.AddPortraitReturn;
import com.lenovo.gps.bean.ResponseJSON;
import com.lenovo.gps.http.HttpRequestHelper;
import com.lenovo.gps.http.IHttpTask;
import com.lenovo.gps.http.RequestResult;
import com.lenovo.gps.http.UrlParameterCollection;

import java.lang.reflect.Type;

public class UpdateProfileHttp extends HttpRequestHelper implements IHttpTask {
	private Context mContext;

	public UpdateProfileHttp(Context context) {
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
			String url = "http://api.sportsapp.example/api/update_profile";
			// Unlike most tasks here, the post has no inner catch; the single outer Throwable
			// handler covers both the request and parsing.
			result = postSportsData(mContext, url);
			if (result != null && result.getStatusCode() == 200) {
				Type resultType = new TypeToken<ResponseJSON<AddPortraitReturn>>() {
				}.getType();
				ResponseJSON<AddPortraitReturn> responseJsonObj = gson
						.fromJson(result.asString(), resultType);
				return responseJsonObj;
			}
		} catch (Throwable e) {
			// Because one handler covers both steps, a parse error on a 200 reply returns that
			// RequestResult, while a failed post returns null.
			e.printStackTrace();
		}
		return result;
	}
}

/*
 * Posts for a route image and share link and, on status 200, returns the body parsed by Gson into
 * ResponseJSON<QQShareSource>. Other statuses and parse failures return the raw RequestResult, and
 * a post that threw returns null, so callers must test the returned type.
 */
package com.lenovo.gps.httplogic;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lenovo.gps.bean.QQShareSource;
import com.lenovo.gps.bean.ResponseJSON;
import com.lenovo.gps.http.HttpRequestHelper;
import com.lenovo.gps.http.IHttpTask;
import com.lenovo.gps.http.RequestResult;
import com.lenovo.gps.http.UrlParameterCollection;

import java.lang.reflect.Type;

public class GetQQSharePhotoHttp extends HttpRequestHelper implements IHttpTask{

	private Context mContext;
	
	public GetQQSharePhotoHttp(Context context){
		mContext = context;
	}
	@Override
	public void AddParameters(UrlParameterCollection parameterCollection) {
		getParameterCollection().AddArray(parameterCollection);
	}

	@Override
	public Object DoTask() {

		RequestResult result = null;
		Gson gson = new Gson();
		
		try {
			// Throwable is caught around the post alone, so any failure falls through with result
			// null.
			try {
				result = postSportsData(mContext, "https://api.sportsapp.example/api/get_route_image_and_url");
			} catch (Throwable e) {
				e.printStackTrace();
			}
			if (result != null && result.getStatusCode() == 200 ) {
				
				Type type = new TypeToken<ResponseJSON<QQShareSource>>() {
				}.getType();
			    return (ResponseJSON) gson.fromJson(result.asString(), type);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Example: status 200 with valid JSON returns the typed response; status 502 returns this
		// RequestResult.
		return result;
	}
	
}

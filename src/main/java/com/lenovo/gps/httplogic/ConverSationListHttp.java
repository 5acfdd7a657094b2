/*
 * Posts for the private message session timeline and parses a status 200 body into
 * ResponseJSON<ConverSationInfoReceive>, logging the raw body or status code along the way. On 200
 * it returns the parsed response, or null if Gson failed; otherwise it returns the raw
 * RequestResult. Exceptions and other Throwables are both caught and logged by message, after
 * which the raw result is returned.
 */
package com.lenovo.gps.httplogic;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lenovo.gps.bean.ConverSationInfoReceive;
import com.lenovo.gps.bean.ResponseJSON;
import com.lenovo.gps.http.HttpRequestHelper;
import com.lenovo.gps.http.IHttpTask;
import com.lenovo.gps.http.RequestResult;
import com.lenovo.gps.http.UrlParameterCollection;

import java.lang.reflect.Type;

public class ConverSationListHttp extends HttpRequestHelper implements IHttpTask{

	private Context mContext;

	public   ConverSationListHttp(Context context, int userid){
		mContext = context;
	}
	
	@Override
	public void AddParameters(UrlParameterCollection parameterCollection) {
		getParameterCollection().AddArray(parameterCollection);
	}

	@Override
	public Object DoTask() {
		ResponseJSON<ConverSationInfoReceive> result = null;
		RequestResult httpresult = null;
		Gson gson = new Gson();
		try {
			httpresult = postSportsData(mContext, "https://api.sportsapp.example/api/privatemsg_session_timeline");
			if (httpresult != null && httpresult.getStatusCode() == 200) {
				Type type = new TypeToken<ResponseJSON<ConverSationInfoReceive>>() {
				}.getType();
				// asString is called twice, once for this log and once for parsing, so the parse
				// relies on it yielding the same text on the second call.
				Log.d("debug","reponseConversation:"+httpresult.asString());
				try {
					result = gson.fromJson(httpresult.asString(), type);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return result;
			}else{
				// Logs the non-200 status; control then leaves the try and the raw result is
				// returned.
				Log.d("debug","reponseConversation:"+httpresult.getStatusCode());
			}
		} catch (Exception e) {
			Log.d("debug","error:"+e.getMessage());
		}catch(Throwable e){
			Log.d("debug","error:"+e.getMessage());
		}
		return httpresult;
	}
}

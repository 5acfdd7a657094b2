/*
 * Posts for a private message session and parses a status 200 body into
 * ResponseJSON<PrivateMsgConverSations>, logging the raw body first. On 200 it returns the parsed
 * response, or null when parsing failed. For other statuses, or when an Exception or other
 * Throwable is caught, it returns the raw RequestResult, which is null if the post itself failed.
 */
package com.lenovo.gps.httplogic;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lenovo.gps.bean.PrivateMsgConverSations;
import com.lenovo.gps.bean.ResponseJSON;
import com.lenovo.gps.http.HttpRequestHelper;
import com.lenovo.gps.http.IHttpTask;
import com.lenovo.gps.http.RequestResult;
import com.lenovo.gps.http.UrlParameterCollection;

import java.lang.reflect.Type;

public class MessageConverstations extends HttpRequestHelper  implements IHttpTask{

	private Context mContext;
	
	public MessageConverstations(Context context){
		mContext = context;
	}
	
	@Override
	public void AddParameters(UrlParameterCollection parameterCollection) {
		
		getParameterCollection().AddArray(parameterCollection);
	}

	@Override
	public Object DoTask() {
		ResponseJSON<PrivateMsgConverSations> result = null;
		RequestResult httpresult = null;
		Gson gson = new Gson();
		try {
			httpresult = postSportsData(mContext, "https://api.sportsapp.example/api/privatemsg_get_session");
			
			if (httpresult != null && httpresult.getStatusCode() == 200) {
				Type type = new TypeToken<ResponseJSON<PrivateMsgConverSations>>() {
				}.getType();
				// The body is read once for this log and again for parsing, so the parse relies on
				// asString giving the same text twice.
				Log.d("debug","reponsejson:"+httpresult.asString());
				try {
					result = gson.fromJson(httpresult.asString(), type);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return result;
			}
		} catch(Exception e){
			   e.printStackTrace();
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return httpresult;
	}

}

/*
 * Requests the message list by GET, after the caller's parameters have been copied into the
 * inherited collection through AddParameters. A 200 reply is parsed into
 * ResponseJSON<List<MessageJSON>>. Any other status, or a Gson failure, returns the raw
 * RequestResult, and an exception from the request itself leaves that null.
 */
package com.lenovo.gps.httplogic;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lenovo.gps.bean.MessageJSON;
import com.lenovo.gps.bean.ResponseJSON;
import com.lenovo.gps.http.HttpRequestHelper;
import com.lenovo.gps.http.IHttpTask;
import com.lenovo.gps.http.RequestResult;
import com.lenovo.gps.http.UrlParameterCollection;

import java.lang.reflect.Type;
import java.util.List;

public class MessageHttp extends HttpRequestHelper implements IHttpTask {
	
	private Context mContext;
	
	public MessageHttp(Context context) {
		mContext=context;
	}
	@Override
	public void AddParameters(UrlParameterCollection urlParameterCollection) {
		// No Clear() runs first here, unlike OffsetHttp, so entries already in the inherited
		// collection stay alongside the new ones.
		this.getParameterCollection().AddArray(urlParameterCollection);
	}

	@Override
	public Object DoTask() {
		RequestResult result=null;
		Gson gson=new Gson();
		try {				
			result=requestByGet(mContext,"http://api.sportsapp.example/api/get_messages");
			if (result != null)
			{
				if (result.getStatusCode() == 200) {					
					// The List element type survives only through this TypeToken. A raw class
					// literal would leave Gson unable to build MessageJSON elements.
					Type type=new TypeToken<ResponseJSON<List<MessageJSON>>>(){}.getType();	
					ResponseJSON<List<MessageJSON>> res=gson.fromJson(result.asString(), type);
					return res;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

}

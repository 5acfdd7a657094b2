/*
 * Fetches the message count with a GET request and parses a 200 reply into
 * ResponseJSON<MessageCountJSON> with Gson. DoTask returns that parsed object on success.
 * Otherwise it returns the raw RequestResult, which is null when requestByGet threw before
 * assigning it, so callers have to check which type came back.
 */
package com.lenovo.gps.httplogic;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lenovo.gps.bean.MessageCountJSON;
import com.lenovo.gps.bean.ResponseJSON;
import com.lenovo.gps.http.HttpRequestHelper;
import com.lenovo.gps.http.IHttpTask;
import com.lenovo.gps.http.RequestResult;
import com.lenovo.gps.http.UrlParameterCollection;

import java.lang.reflect.Type;

public class MessageCountHttp extends HttpRequestHelper implements IHttpTask {
	private Context mContext;

	public MessageCountHttp(Context context) {
		mContext = context;
	}

	/**
	 * Takes no parameters: the supplied collection is ignored and nothing is added to the
	 * inherited one.
	 */
	@Override
	public void AddParameters(UrlParameterCollection urlParameterCollection) {
	}

	@Override
	public Object DoTask() {
		RequestResult result = null;
		Gson gson = new Gson();
		try {
			result = requestByGet(mContext,"http://api.sportsapp.example/api/get_messages_count");
			if (result != null && result.getStatusCode() == 200) {
				// TODO: 缺一个错误判断，如果出现错误，则解析错误JSON
				Type type = new TypeToken<ResponseJSON<MessageCountJSON>>() {
				}.getType();
				// The anonymous TypeToken subclass keeps the generic argument, so Gson builds a
				// MessageCountJSON payload rather than a plain map.
				ResponseJSON<MessageCountJSON> res = gson.fromJson(result.asString(), type);
				return res;
			}
		} catch (Exception e) {
			// A Gson syntax error also lands here, and the result assigned before it is then
			// returned unparsed.
			Log.v("error", e.toString());
		}
		return result;
	}

}

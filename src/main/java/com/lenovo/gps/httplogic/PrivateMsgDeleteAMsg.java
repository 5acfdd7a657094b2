/*
 * Posts a request to delete one private message to a fixed endpoint, using the caller's
 * parameters, and parses a 200 reply as ResponseJSON<Integer>. A 200 reply yields the bean, or
 * null when Gson fails. Other statuses give back the raw RequestResult, and an exception from
 * postSportsData leaves that null.
 */
package com.lenovo.gps.httplogic;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lenovo.gps.bean.ResponseJSON;
import com.lenovo.gps.http.HttpRequestHelper;
import com.lenovo.gps.http.IHttpTask;
import com.lenovo.gps.http.RequestResult;
import com.lenovo.gps.http.UrlParameterCollection;

import java.lang.reflect.Type;

public class PrivateMsgDeleteAMsg extends HttpRequestHelper implements IHttpTask {
	private Context mContext;
	
	public PrivateMsgDeleteAMsg(Context context) {
		mContext=context;
	}
	@Override
	public void AddParameters(UrlParameterCollection urlParameterCollection) {
		this.getParameterCollection().AddArray(urlParameterCollection);
	}

	@Override
	public Object DoTask() {
		RequestResult result=null;
		ResponseJSON<Integer> bean = null;
		Gson gson=new Gson();
		try {				
			result=postSportsData(mContext,"http://api.sportsapp.example/api/privatemsg_delete_message");
			
			if (result != null)
			{
				if (result.getStatusCode() == 200) {	
					
					// Integer as the payload type expects a JSON number. A non-numeric payload
					// makes fromJson throw, and bean stays null.
					Type type=new TypeToken<ResponseJSON<Integer>>(){}.getType();	
					Log.d("debug", "reponsejson:"+result.asString());
					
					try {
						bean=gson.fromJson(result.asString(), type);
					} catch (Exception e) {
						e.printStackTrace();
					}								
					// Returned even when null, so a caller cannot tell a failed parse from a 200
					// body that Gson read as JSON null.
					return bean;
				} else {
					// result.asString()为错误返回JSON值
				}
			}
		}  catch (Exception e) {
			Log.d("debug", "error:"+e.getMessage());
		} catch (Throwable e) {
			Log.d("debug", "error:"+e.getMessage());
		}
		return result;
	}

}

/*
 * Fetches a static ad page with a GET and reports as a Boolean whether an ad is present. It is
 * true only for status 200 with a body that does not start with the word nothing in any letter
 * case, and false otherwise.
 */
package com.lenovo.gps.httplogic;

import android.content.Context;

import com.lenovo.gps.http.HttpRequestHelper;
import com.lenovo.gps.http.IHttpTask;
import com.lenovo.gps.http.RequestResult;
import com.lenovo.gps.http.UrlParameterCollection;

public class AdvertisingHttp extends HttpRequestHelper implements IHttpTask{
	
	private Context mContext;


	public AdvertisingHttp(Context context){
		mContext = context;
	}
	
	@Override
	public void AddParameters(UrlParameterCollection parameterCollection) {
		// The argument is ignored and the inherited collection is emptied instead.
		getParameterCollection().Clear();
	}

	@Override
	public Object DoTask() {
       
        boolean result =false;
        try {
			RequestResult requestResult = requestByGet(mContext,"http://www.sportsapp.example/static_file/mobile_ad/mobile_ad2.html");
			if(requestResult.getStatusCode() == 200){
				String resultStr = requestResult.asString();
				// Example: a body of Nothing to show lowercases to start with nothing and stays
				// false; an HTML page sets true.
				if(!resultStr.toLowerCase().startsWith("nothing"))
					result = true;
			}
		} catch (Exception e) {
			// Any exception from the GET or the body read leaves result false.
			e.printStackTrace();
		}
	    return result;
	}
}

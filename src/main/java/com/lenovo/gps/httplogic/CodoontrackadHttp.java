/*
 * Downloads a static text file with a GET and returns its body as a String on status 200. For any
 * other status or an exception it returns the initial empty string, never the RequestResult.
 */
package com.lenovo.gps.httplogic;

import android.content.Context;

import com.lenovo.gps.http.HttpRequestHelper;
import com.lenovo.gps.http.IHttpTask;
import com.lenovo.gps.http.RequestResult;
import com.lenovo.gps.http.UrlParameterCollection;

public class CodoontrackadHttp extends HttpRequestHelper implements IHttpTask {

	private Context mContext;

	public CodoontrackadHttp(Context context) {
		mContext = context;
	}

	@Override
	public void AddParameters(UrlParameterCollection parameterCollection) {
		// The argument is ignored and the inherited collection is emptied.
		getParameterCollection().Clear();
	}

	@Override
	public Object DoTask() {
		RequestResult result = null;
		String resultStr = "";
		try {
			result = requestByGet(mContext, "http://static.sportsapp.example/app/sportsplus_tracker_ad.txt");
			if (result.getStatusCode() == 200) {
				resultStr = result.asString();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return resultStr;

	}

}

/*
 * Fetches the highest-record data with a GET and parses a 200 reply into
 * ResponseJSON<SportsRecord>. Parameters passed to AddParameters are appended to the inherited
 * collection before DoTask runs. A non-200 reply comes back as the raw RequestResult. A body that
 * fails to parse comes back as null.
 */
package com.lenovo.gps.httplogic;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lenovo.gps.bean.ResponseJSON;
import com.lenovo.gps.bean.SportsRecord;
import com.lenovo.gps.http.HttpRequestHelper;
import com.lenovo.gps.http.IHttpTask;
import com.lenovo.gps.http.RequestResult;
import com.lenovo.gps.http.UrlParameterCollection;

import java.lang.reflect.Type;

public class SportsRecordHttp extends HttpRequestHelper implements IHttpTask {
	private Context mContext;

	public SportsRecordHttp(Context context) {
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
			String url = "http://api.sportsapp.example/api/gps_highest_record";
			// This GET has no inner catch, so a Throwable skips straight to the outer handlers
			// while result is still null, and null is returned.
			result = requestByGet(mContext, url);
			if (result == null || result.getStatusCode() != 200) {
				return result;
			}
			Type resultType = new TypeToken<ResponseJSON<SportsRecord>>() {
			}.getType();
			// The whole response body is written to the debug log before parsing.
			Log.d("debug", "reponsejson:" + result.asString());
			ResponseJSON<SportsRecord> respones = null;
			// Parse errors are handled locally, so a malformed 200 body yields null rather than
			// the RequestResult, unlike the non-200 path above.
			try {
				respones = gson.fromJson(result.asString(), resultType);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return respones;
		} catch (Exception e) {
			e.printStackTrace();
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return result;
	}

}

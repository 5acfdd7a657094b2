/*
 * Posts a request for loading-ad data and, on status 200, replaces the raw RequestResult with an
 * AdvResult parsed by Gson. One Object variable carries both stages. The value returned is
 * therefore an AdvResult, the RequestResult for other statuses or a failed parse, or null if the
 * post threw.
 */
package com.lenovo.gps.httplogic;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lenovo.gps.bean.AdvResult;
import com.lenovo.gps.http.HttpRequestHelper;
import com.lenovo.gps.http.IHttpTask;
import com.lenovo.gps.http.RequestResult;
import com.lenovo.gps.http.UrlParameterCollection;

import java.lang.reflect.Type;

public class AdvertisementHttp extends HttpRequestHelper implements IHttpTask {

	private Context mContext;

	public AdvertisementHttp(Context context) {
		mContext = context;
	}

	@Override
	public void AddParameters(UrlParameterCollection parameterCollection) {
		getParameterCollection().AddArray(parameterCollection);
	}

	@Override
	public Object DoTask() {

		Object result = null;
		Gson gson = new Gson();

		try {
			try {
				result = postSportsData(mContext, "https://api.sportsapp.example/api/get_mobile_loading_ad");
			} catch (Throwable e) {
				e.printStackTrace();
			}
			// The cast is needed because result is declared Object so that it can later hold the
			// parsed AdvResult.
			if(result!=null && ((RequestResult)result).getStatusCode() == 200){
				Type type = new TypeToken<AdvResult>(){}.getType();
			    // The assignment happens only after fromJson returns, so a parse exception leaves
			    // result as the RequestResult.
			    result = gson.fromJson(((RequestResult) result).asString(), type);
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
}

/*
 * Registers a user with a GET request and parses the reply in two passes over the same body. The
 * first pass reads only the rs flag, with a wildcard payload. The second re-parses with
 * UserBaseInfo as the payload when rs is true, or with String when it is false. Non-200 replies
 * return the raw RequestResult, and a request that throws leaves it null.
 */
package com.lenovo.gps.httplogic;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lenovo.gps.bean.RegistBackJSON;
import com.lenovo.gps.bean.UserBaseInfo;
import com.lenovo.gps.http.HttpRequestHelper;
import com.lenovo.gps.http.IHttpTask;
import com.lenovo.gps.http.RequestResult;
import com.lenovo.gps.http.UrlParameterCollection;

import java.lang.reflect.Type;

public class RegisterHttp extends HttpRequestHelper implements IHttpTask {
	private Context mContext;
	public RegisterHttp(Context context) {
		mContext = context;
	}

	@Override
	public void AddParameters(UrlParameterCollection urlParameterCollection) {
		this.getParameterCollection().AddArray(urlParameterCollection);
	}

	@Override
	public Object DoTask() {
		RequestResult result = null;
		Gson gson = new Gson();

		try {
			// The inner catch takes Throwable, so a failed request is logged, result stays null,
			// and the parse below is skipped.
			try {
				result = requestByGet(mContext,"http://api.sportsapp.example/user/mobileregist");
			} catch (Throwable e) {
				e.printStackTrace();
			}
			if (result != null && result.getStatusCode() == 200) {
				// parse once to read rs, then again with the matching payload type
				Type type = new TypeToken<RegistBackJSON<?>>(){}.getType();
				// A wildcard payload lets Gson read rs without committing to a payload shape,
				// which differs between the two outcomes.
				RegistBackJSON<?> backJSON = gson.fromJson(result.asString(),type);
				// rs decides the payload type for the second parse: true builds a UserBaseInfo
				// object, false a String.
				if(backJSON.rs){
					type=new TypeToken<RegistBackJSON<UserBaseInfo>>() {	}.getType();
					RegistBackJSON<UserBaseInfo> registBackJSON = gson.fromJson(result.asString(), type);
					return registBackJSON ;
				}else{
					type = new TypeToken<RegistBackJSON<String>>(){}.getType();
					// The cast is unchecked. Gson builds the object from type, and the compiler
					// cannot verify the generic argument.
					RegistBackJSON<String> resStringJSON = (RegistBackJSON<String>) gson.fromJson(result.asString(),type);
					return resStringJSON;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
}

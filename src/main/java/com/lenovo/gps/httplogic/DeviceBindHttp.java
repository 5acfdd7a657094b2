/*
 * Implements the task contract with no behavior: AddParameters ignores its argument and DoTask
 * always returns null without making a request.
 */
package com.lenovo.gps.httplogic;

import com.lenovo.gps.http.HttpRequestHelper;
import com.lenovo.gps.http.IHttpTask;
import com.lenovo.gps.http.UrlParameterCollection;

public class DeviceBindHttp extends HttpRequestHelper implements IHttpTask {

	@Override
	public void AddParameters(UrlParameterCollection parameterCollection) {

	}

	@Override
	public Object DoTask() {
		return null;
	}

}

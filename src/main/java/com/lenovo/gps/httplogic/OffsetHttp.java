/*
 * Asks a fixed offset service, by GET with the caller's parameters, for a corrected coordinate and
 * returns it as a GPSLocation. The reply is read as plain comma-separated text, not JSON. DoTask
 * returns null when the text is empty or does not split into exactly two parts, and when the
 * request throws before res is built.
 */
package com.lenovo.gps.httplogic;

import android.content.Context;

import com.lenovo.gps.bean.GPSLocation;
import com.lenovo.gps.http.HttpRequestHelper;
import com.lenovo.gps.http.IHttpTask;
import com.lenovo.gps.http.RequestResult;
import com.lenovo.gps.http.UrlParameterCollection;

public class OffsetHttp extends HttpRequestHelper implements IHttpTask {
	private Context mContext;
	private final String HTTP_API_PUBLIC = "http://www.offset.example/goffset/goffset1.php";

	public OffsetHttp(Context context) {
		mContext = context;
	}

	@Override
	public void AddParameters(UrlParameterCollection urlParameterCollection) {
		// Clear runs before AddArray so each call replaces, rather than adds to, the parameters
		// from an earlier call on the same instance.
		getParameterCollection().Clear();
		this.getParameterCollection().AddArray(urlParameterCollection);
	}

	@Override
	public Object DoTask() {
		GPSLocation res = null;
		try {				
			RequestResult result = requestByGet(mContext,HTTP_API_PUBLIC);
			String returnValueString=result.asString();
			// the response is "latitude,longitude"
			if (returnValueString!=null&&returnValueString.length()>0) {
				String[] locationStrings=returnValueString.split(",");
				// A reply such as "39.9,116.4" splits into two parts and is accepted. "39.9" alone
				// or "1,2,3" is rejected, and res stays null.
				if (locationStrings.length==2) {
					res=new GPSLocation();
					res.latitude=Double.valueOf(locationStrings[0]);
					res.longitude=Double.valueOf(locationStrings[1]);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return res;
	}

}

/*
 * Downloads a version description XML with a GET and decodes it with a pull parser into a
 * VersionInfo. The VersionInfo holds the version string, description, app name, date and download
 * URL. DoTask returns the VersionInfo on a 200 reply and null if decoding throws. For other
 * statuses it returns the RequestResult, which is null after a failed request. AddParameters does
 * nothing, so the request is sent without caller parameters.
 */
package com.lenovo.gps.httplogic;

import android.content.Context;
import android.util.Log;
import android.util.Xml;

import com.lenovo.gps.bean.VersionInfo;
import com.lenovo.gps.http.HttpRequestHelper;
import com.lenovo.gps.http.IHttpTask;
import com.lenovo.gps.http.RequestResult;
import com.lenovo.gps.http.UrlParameterCollection;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class VersionHttp extends HttpRequestHelper implements IHttpTask {
	private Context mContext;

	public VersionHttp(Context context) {
		mContext = context;
	}

	/**
	 * The argument is ignored; this task never adds parameters to the inherited collection.
	 */
	@Override
	public void AddParameters(UrlParameterCollection urlParam) {
	}

	@Override
	public Object DoTask() {
		RequestResult result = null;
		Object resObj = null;
		try {
			String url = "http://static.sportsapp.example/app/android/version_lenovo_los.xml";
			try {
				result = requestByGet(mContext, url);
			} catch (Throwable e) {
				e.printStackTrace();
			}
			if (result != null && result.getStatusCode() == 200) {
				try {
					// asStream gives the raw body to the XML decoder instead of a string.
					resObj = DecodeVersionXML(result.asStream());
					return resObj;
				} catch (Exception e) {
					// An unchecked exception escaping DecodeVersionXML ends up here, and null is
					// returned.
					Log.v("error", e.toString());
					return resObj;
				}
			}
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		// Reached on a non-200 status or a failed request, so the caller receives the
		// RequestResult or null.
		resObj = result;
		return resObj;
	}

	/**
	 * Walks the parser events until END_DOCUMENT and copies the text of known tags into a new
	 * VersionInfo. The tags are matched by name at any depth, so the last occurrence of a repeated
	 * tag wins. Tags it does not know are skipped, and fields whose tag never appears keep their
	 * default values. An I/O or parser error discards the partial result and returns null.
	 */
	public VersionInfo DecodeVersionXML(InputStream is) {
		VersionInfo vinfo = new VersionInfo();
		// 下面对xml进行解析
		XmlPullParser xmlpull = Xml.newPullParser();
		try {
			xmlpull.setInput(is, "utf-8");
			int eventcode = xmlpull.getEventType();

			while (eventcode != XmlPullParser.END_DOCUMENT) {
				switch (eventcode) {
				case XmlPullParser.START_TAG:
					// nextText reads the element text and leaves the parser on its END_TAG, so the
					// next() call below resumes after the element.
					if ("version".equals(xmlpull.getName()))
						vinfo.verstr = xmlpull.nextText();
					else if ("description".equals(xmlpull.getName()))
						vinfo.description = xmlpull.nextText();
					else if ("app_name".equals(xmlpull.getName()))
						vinfo.app_name = xmlpull.nextText();
					else if ("date".equals(xmlpull.getName())) {
						String datestr = xmlpull.nextText();
						if (datestr != null) {
							try {
								// The date must match the pattern exactly. For example, 2015-03-01
								// 08:30:00 parses, but a date without the time part throws
								// ParseException.
								SimpleDateFormat sfd = new SimpleDateFormat(
										"yyyy-MM-dd HH:mm:ss");
								vinfo.vertime = sfd.parse(datestr);
							} catch (ParseException e) {
								e.printStackTrace();
								// An unparseable date falls back to the current time rather than
								// leaving vertime unset.
								vinfo.vertime = new Date(
										System.currentTimeMillis());
							}
						}
					} else if ("app_url".equals(xmlpull.getName()))
						vinfo.app_url = xmlpull.nextText();
					break;
				}
				eventcode = xmlpull.next();// 移到下一个标记处
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			// Dropping the partly filled object on failure keeps the caller from using half-read
			// version data.
			vinfo = null;
		} catch (IOException e) {
			e.printStackTrace();
			vinfo = null;
		} catch (XmlPullParserException e) {
			e.printStackTrace();
			vinfo = null;
		}
		return vinfo;
	}
}

package com.lenovo.gps.httplogic;

import android.content.Context;
import android.util.Xml;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lenovo.gps.http.HttpRequestHelper;
import com.lenovo.gps.http.IHttpTask;
import com.lenovo.gps.http.RequestResult;
import com.lenovo.gps.http.UrlParameter;
import com.lenovo.gps.http.UrlParameterCollection;

import org.xmlpull.v1.XmlPullParser;

/**
 * Reverse geocoding of a position to the name of its city, through Google's geocoder. Callers
 * use either its older form (q="lat,lng", output=xml: KML with LocalityName) or its newer one
 * (latlng="lat,lng": JSON whose address component of type locality names the city). Returns
 * the city name, or null when there is none or the request failed.
 */
public class GEOHttp extends HttpRequestHelper implements IHttpTask {
	private static final String GEO_XML_URL = "https://maps.google.com/maps/geo";
	private static final String GEO_JSON_URL = "https://maps.googleapis.com/maps/api/geocode/json";
	private Context mContext;

	public GEOHttp(Context context) {
		mContext = context;
	}

	@Override
	public void AddParameters(UrlParameterCollection urlParam) {
		getParameterCollection().AddArray(urlParam);
	}

	/** The geocoder is Google's: the app's token stays with the app's own server. */
	@Override
	protected boolean sendsToken() {
		return false;
	}

	@Override
	public Object DoTask() {
		UrlParameter output = getParameterCollection().GetByName("output");
		boolean xml = output != null && "xml".equals(output.value);
		try {
			RequestResult result = requestByGet(mContext, xml ? GEO_XML_URL : GEO_JSON_URL);
			if (result.getStatusCode() != 200) {
				return null;
			}
			return xml ? cityFromXml(result) : cityFromJson(result);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	private String cityFromXml(RequestResult result) throws Exception {
		XmlPullParser parser = Xml.newPullParser();
		parser.setInput(result.asStream(), "utf-8");
		for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
			if (event == XmlPullParser.START_TAG && "LocalityName".equals(parser.getName())) {
				return parser.nextText();
			}
		}
		return null;
	}

	private String cityFromJson(RequestResult result) {
		JsonObject answer = JsonParser.parseString(result.asString()).getAsJsonObject();
		if (!"OK".equals(answer.get("status").getAsString())) {
			return null;
		}
		for (JsonElement place : answer.getAsJsonArray("results")) {
			for (JsonElement component : place.getAsJsonObject().getAsJsonArray("address_components")) {
				JsonArray types = component.getAsJsonObject().getAsJsonArray("types");
				for (JsonElement type : types) {
					if ("locality".equals(type.getAsString())) {
						return component.getAsJsonObject().get("long_name").getAsString();
					}
				}
			}
		}
		return null;
	}
}

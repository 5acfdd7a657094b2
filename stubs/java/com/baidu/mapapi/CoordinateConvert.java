// Stand-in for Baidu map v1's CoordinateConvert (not served). The stand-in MapView draws coordinates
// by plain arithmetic, so WGS-84 points are kept as they are (no offset); the Bundle between the two
// calls carries the point's millionths of a degree.
package com.baidu.mapapi;

import android.os.Bundle;

public class CoordinateConvert {

	public static Bundle fromWgs84ToBaidu(GeoPoint point) {
		Bundle bundle = new Bundle();
		bundle.putInt("latitudeE6", point.getLatitudeE6());
		bundle.putInt("longitudeE6", point.getLongitudeE6());
		return bundle;
	}

	public static GeoPoint bundleDecode(Bundle bundle) {
		return new GeoPoint(bundle.getInt("latitudeE6"), bundle.getInt("longitudeE6"));
	}
}

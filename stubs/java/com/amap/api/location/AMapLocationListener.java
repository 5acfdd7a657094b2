/*
 * Stand-in for AMap's old location SDK (not served in this API): the app's receiver of fixes.
 */
package com.amap.api.location;

import android.location.LocationListener;

public interface AMapLocationListener extends LocationListener {

	void onLocationChanged(AMapLocation location);
}

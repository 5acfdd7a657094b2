/*
 * Stand-in for AMap's old location SDK (not served in this API): a fix as the listener gets it,
 * copied from the platform LocationManager's fix.
 */
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {

	public AMapLocation(Location location) {
		super(location);
	}

	public AMapLocation(String provider) {
		super(provider);
	}
}

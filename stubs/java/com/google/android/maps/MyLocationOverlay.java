// Stand-in for the Google Maps v1 add-on's MyLocationOverlay (not served). The callers never enable it,
// so like the real one it draws nothing.
package com.google.android.maps;

import android.content.Context;

public class MyLocationOverlay extends Overlay {

	public MyLocationOverlay(Context context, MapView mapView) {
	}
}

// Stand-in for the Google Maps v1 add-on's MapActivity (not served): a plain Activity that hosts MapViews.
package com.google.android.maps;

import android.app.Activity;

public abstract class MapActivity extends Activity {

	/** Each map screen says whether it shows a route. */
	protected abstract boolean isRouteDisplayed();
}

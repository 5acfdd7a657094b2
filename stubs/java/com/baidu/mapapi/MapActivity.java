// Stand-in for Baidu map v1's MapActivity (not served): a plain Activity that hosts MapViews.
package com.baidu.mapapi;

import android.app.Activity;

public abstract class MapActivity extends Activity {

	/** The manager is already started by the caller; there is nothing more to set up. */
	public void initMapActivity(BMapManager manager) {
	}

	/** Each map screen says whether it shows a route. */
	protected abstract boolean isRouteDisplayed();
}

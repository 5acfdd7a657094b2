/*
 * A dialog button listener that opens the system location settings screen from the held activity,
 * started for a result with request code 0 so that the activity's onActivityResult runs on return.
 */
package com.lenovo.gps.utils;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

final class OpenGpsSettingsListener implements DialogInterface.OnClickListener {

	final Activity activity;

	OpenGpsSettingsListener(final Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(final DialogInterface dialog, final int which) {
		activity.startActivityForResult(
				new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), 0);
	}

}

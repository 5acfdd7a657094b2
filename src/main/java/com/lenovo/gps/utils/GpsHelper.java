/*
 * Checks whether the GPS provider is enabled. On a device with GPS hardware it can show a dialog:
 * OK opens the system location settings and cancel does nothing.
 */
package com.lenovo.gps.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.widget.Toast;

import com.lenovo.gps.R;

/**
 * 
 * @Description:GpsHelper for checking gps and prompt
 */
public class GpsHelper {
    public static boolean isGpsEnabled(Activity activity) {
	LocationManager locationManager = (LocationManager) activity
		.getSystemService(Context.LOCATION_SERVICE);
	// The returned last-known location is discarded; only the provider state decides the result.
	locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
	return locationManager
		.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    public static void showGpsDialog(final Activity activity) {
		// Devices without GPS hardware get a toast and no dialog.
		if (!activity.getPackageManager().hasSystemFeature(
				PackageManager.FEATURE_LOCATION_GPS)) {
			android.widget.Toast.makeText(activity, "GPS", Toast.LENGTH_LONG)
					.show();
			return;
		}
	// The positive button's listener starts the settings screen for a result with request code 0,
	// so the calling activity's onActivityResult runs on return.
	new AlertDialog.Builder(activity)
		.setTitle(R.string.dialog_default_title)
		.setMessage(activity.getString(R.string.open_gps_dialog_message))
		.setPositiveButton(
				activity.getString(R.string.open_gps_dialog_button_ok),
				new OpenGpsSettingsListener(activity))
		.setNegativeButton(
				activity.getString(R.string.open_gps_dialog_button_cancel),
				new NoOpClickListener()).create().show();
    }
}

package com.lenovo.gps.activity;

import android.app.Activity;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.lenovo.gps.R;
import com.lenovo.gps.utils.GpsHelper;
import com.lenovo.gps.utils.PrefsHelper;

/**
 * Opened by the sport entry when the last fix is not better than 20 m. It shows the GPS state
 * (green under 20 m, yellow under 70 m, red otherwise) and the accuracy, asks to switch GPS on when
 * it is off, and starts the run the way the sport entry does as soon as a fix is better than 20 m.
 */
public class CheckGPSStatusActivity extends Activity implements AMapLocationListener {

	private ImageView mGpsState;
	private TextView mAccuracy;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_check_gps_status);
		mGpsState = (ImageView) findViewById(R.id.check_gps_state);
		mAccuracy = (TextView) findViewById(R.id.check_gps_accuracy);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (!GpsHelper.isGpsEnabled(this)) {
			GpsHelper.showGpsDialog(this);
		}
		LocationManagerProxy.getInstance(this).requestLocationData(LocationManager.GPS_PROVIDER, 1000, 0, this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		LocationManagerProxy.getInstance(this).removeUpdates(this);
	}

	@Override
	public void onLocationChanged(AMapLocation location) {
		if (location == null || !location.hasAccuracy()) {
			return;
		}
		float accuracy = location.getAccuracy();
		mAccuracy.setText(getString(R.string.check_gps_accuracy, (int) accuracy));
		if (accuracy < 20) {
			mGpsState.setImageResource(R.drawable.check_gps_state_green);
			LocationManagerProxy.getInstance(this).removeUpdates(this);
			PrefsHelper.getEditor(this).putBoolean("record_state_is_start", true).commit();
			startActivity(new Intent(this, GPSSportingActivity.class));
			finish();
		} else if (accuracy < 70) {
			mGpsState.setImageResource(R.drawable.check_gps_state_yellow);
		} else {
			mGpsState.setImageResource(R.drawable.check_gps_state_red);
		}
	}

	@Override
	public void onLocationChanged(Location location) {
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onProviderDisabled(String provider) {
	}
}

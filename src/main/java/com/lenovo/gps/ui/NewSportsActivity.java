/*
 * Sports setup screen: shows the chosen sports type, mode and music count, and opens the chooser
 * screens for each with request codes 1 to 3. The start button stays disabled until GPS status
 * events report a satellite. A status listener, registered in onCreate and removed in onDestroy,
 * counts satellites into satelliteCount and toggles the start button and signal icon. The click
 * handler reads that count to warn about a weak signal before startSports launches the sports
 * screen and raises the stored use count. Chooser results come back through onActivityResult and
 * update the matching text.
 */
package com.lenovo.gps.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.GpsSatellite;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lenovo.gps.R;
import com.lenovo.gps.bean.ShowMode;
import com.lenovo.gps.bean.SportsScheme;
import com.lenovo.gps.bean.UserConfig;
import com.lenovo.gps.logic.SportsNotifcationManager;
import com.lenovo.gps.logic.UserConfigManager;
import com.lenovo.gps.logic.UserData;
import com.lenovo.gps.service.MusicService;
import com.lenovo.gps.util.SystemCommonData;

import java.util.Iterator;

public class NewSportsActivity extends Activity implements View.OnClickListener {

	private Button btnStartSports;// 运动设置开始按钮

	private RelativeLayout mSportsTypeRelativeLayout;// 运动类型选择项
	private RelativeLayout mSportsModeRelativeLayout;// 运动方式选择
	private RelativeLayout mSportsMusicRelativeLayout;// 运动音乐选择

	private TextView mTxtSelectSportsType;// 运动类型
	private TextView mSportModeValueTextView;// 运动方式值
	private TextView mSportsMusicValueTextView;// 运动音乐值

	private Button mReturnButton;// 返回按钮

	private ImageView mSatelliteStatusImageView; // 卫星信号状态显示

	/**
	 * Reset and recounted on each GPS status event. The start handler treats exactly 1 as a weak
	 * signal.
	 */
	private int satelliteCount = 0;// 运动可搜索的卫星数

	private LocationManager mGPSLocationManager;

	/**
	 * Every callback is empty; the listener is only handed to requestLocationUpdates in onResume
	 * and removeUpdates in onPause.
	 */
	private final LocationListener locationListener = new LocationListener() {

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {

		}

		@Override
		public void onProviderEnabled(String provider) {

		}

		@Override
		public void onProviderDisabled(String provider) {

		}

		@Override
		public void onLocationChanged(Location location) {

		}
	};

	private TextView mSportsMusicTextView;

	/**
	 * Time of the last satellite event that saw at least one satellite. Starting at 0 means a
	 * first event with no satellites disables at once, since the gap is over 30000 ms.
	 */
	private long mCurrentTime = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.newsports);

		btnStartSports = (Button) this
				.findViewById(R.id.sportsstart_btn_sportssetting);
		// Enabled only by the status listener once a satellite event counts one or more
		// satellites.
		btnStartSports.setEnabled(false);
		btnStartSports.setOnClickListener(this);

		mSportsTypeRelativeLayout = (RelativeLayout) this
				.findViewById(R.id.sportstype_rlt_sportssetting);
		mSportsTypeRelativeLayout.setOnClickListener(this);

		mSportsModeRelativeLayout = (RelativeLayout) this
				.findViewById(R.id.sportsmode_rlt_sportssetting);
		mSportsModeRelativeLayout.setOnClickListener(this);

		mSportsMusicRelativeLayout = (RelativeLayout) this
				.findViewById(R.id.newsports_rlt_sportsmusic);
		mSportsMusicRelativeLayout.setOnClickListener(this);

		mTxtSelectSportsType = (TextView) this
				.findViewById(R.id.sportstype_itemvalue_sportssetting);
		// The stored sports type's ordinal indexes sportstype_array, so the array needs an entry
		// for every ordinal.
		mTxtSelectSportsType.setText(this.getResources().getStringArray(
				R.array.sportstype_array)[UserData.GetInstance(this)
				.getSportsType().ordinal()]);

		mSportModeValueTextView = (TextView) this
				.findViewById(R.id.sportsmode_itemvalue_sportssetting);
		mSportModeValueTextView.setText(UserData.GetInstance(this)
				.getSportsModeText());
		mSportsMusicValueTextView = (TextView) this
				.findViewById(R.id.newsports_itemvalue_music);
		// A count of 0 shows "无"; any other count is followed by "首", for example 3 gives "3首".
		mSportsMusicValueTextView
				.setText(MusicService.getMusicItemCount() == 0 ? "无"
						: MusicService.getMusicItemCount() + "首");

		mSatelliteStatusImageView = (ImageView) this
				.findViewById(R.id.sportssetting_img_satellite);
		mSatelliteStatusImageView.setEnabled(false);
		mGPSLocationManager = (LocationManager) this
				.getSystemService(LOCATION_SERVICE);

		if (!mGPSLocationManager
				.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
			mSatelliteStatusImageView.setEnabled(false);
		}

		// This listener lives until onDestroy, unlike the location listener, which is dropped on
		// every pause.
		mGPSLocationManager.addGpsStatusListener(statusListener);
		mReturnButton = (Button) this.findViewById(R.id.newsports_btn_returnback);
		mReturnButton.setOnClickListener(this);

		mSportsMusicValueTextView = (TextView) this
				.findViewById(R.id.newsports_itemvalue_music);
	}

	@Override
	public void onClick(View v) {
		// Request codes 1, 2 and 3 are the ones onActivityResult checks against for type, mode and
		// music.
		switch (v.getId()) {
		case R.id.sportstype_rlt_sportssetting: {
			Intent intent = new Intent();
			intent.setClass(this, ChooseSportsTypeActivity.class);
			startActivityForResult(intent, 1);

			break;
		}

		case R.id.sportsmode_rlt_sportssetting: {
			Intent intent = new Intent();
			intent.setClass(this, ChooseSportsModeActivity.class);
			startActivityForResult(intent, 2);

			break;
		}
		case R.id.newsports_rlt_sportsmusic: // 运动音乐
		{
			Intent intent = new Intent(this, SportsMusicActivity.class);
			startActivityForResult(intent, 3);
			break;
		}
		case R.id.sportsstart_btn_sportssetting: {

			// GPS is checked again at click time because it can be switched off after the button
			// was enabled.
			if (!mGPSLocationManager
					.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
				// 没有可用的GPS
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle("温馨提示");
				builder.setMessage("GPS不可用!");
				builder.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {

							}
						});
				builder.create().show();
			} else {

				// Only a count of exactly 1 asks first. A count of 0 can still reach here while
				// the button remains enabled within 30 s of the last sighting, or after a
				// non-satellite event reset the count; it then starts without asking.
				if (satelliteCount == 1) {
					AlertDialog.Builder builder = new AlertDialog.Builder(this);
					builder.setTitle("温馨提示");
					builder.setMessage("GPS信号很弱,是否继续?");
					builder.setPositiveButton("是",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									startSports();
								}
							});

					builder.setNegativeButton("否",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
								}
							});
					builder.create().show();
				} else
					startSports();
			}
			break;
		}
		case R.id.newsports_btn_returnback:
			this.finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the addGpsStatusListener call in onCreate.
		mGPSLocationManager.removeGpsStatusListener(statusListener);
	}

	public void SetReturnValue(int requestCode, int resultCode, Intent data) {

	}

	/**
	 * Sets the scheme to Normal before the sports screen starts, then raises the stored use count,
	 * for example from 4 to 5, and copies the new value to CodoonApplication.AppUseTrackerCount.
	 */
	private void startSports() {
		UserData.GetInstance(this).setSportsScheme(SportsScheme.Normal);
		Intent intent = new Intent();
		Bundle bd = new Bundle();
		// The receiving screen gets the show mode as an ordinal, so it must map it back with the
		// same ShowMode order.
		bd.putInt("showmode_string_key", ShowMode.SPORTS.ordinal());
		intent.putExtras(bd);

		intent.setClass(NewSportsActivity.this, ViewFilpperActivity.class);
		startActivity(intent);

		UserConfig userConfig = UserConfigManager.getInstance(
				NewSportsActivity.this).getUserConfig();
		((CodoonApplication) getApplicationContext()).AppUseTrackerCount = userConfig.useCount + 1;
		// The application field already holds the incremented value; the stored config is raised
		// to match before being saved.
		userConfig.useCount += 1;
		UserConfigManager.getInstance(NewSportsActivity.this).setUserConfig(
				userConfig);

		SportsNotifcationManager.GetInstance().openNotification();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Stops GPS location requests while the screen is not in the foreground.
		mGPSLocationManager.removeUpdates(locationListener);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Asks for a fix at most every 5000 ms with no minimum distance.
		mGPSLocationManager.requestLocationUpdates(
				LocationManager.GPS_PROVIDER, 5000, 0, locationListener);
		// The icon stays off after each resume until the next satellite event counts a satellite.
		mSatelliteStatusImageView.setEnabled(false);
	}

	private final GpsStatus.Listener statusListener = new GpsStatus.Listener() {
		@Override
		public void onGpsStatusChanged(int event) {
			Log.w("gpsdebug", "now gps status changed" + event);
			// The reset runs for every event type. After a started, stopped or first-fix event the
			// count is 0 until the next satellite event, while the button and icon keep their
			// state.
			satelliteCount = 0;
			// Passing null makes the manager return a new GpsStatus object on each call.
			GpsStatus gpsStatus = mGPSLocationManager.getGpsStatus(null);
			if (event == GpsStatus.GPS_EVENT_SATELLITE_STATUS) {
				int maxSatellites = gpsStatus.getMaxSatellites();
				Iterator<GpsSatellite> it = gpsStatus.getSatellites()
						.iterator();
				// Every satellite the iterator yields is counted, whatever its signal or whether
				// it is used in the fix.
				while (it.hasNext() && satelliteCount <= maxSatellites) {
					it.next();
					satelliteCount++;
				}
				long time = System.currentTimeMillis();

				// For example, 3 satellites at t=100000 enable and store 100000. Zero at t=120000
				// is a 20000 ms gap, so the controls stay enabled; zero at t=131000 is 31000 ms
				// and disables them.
				if (satelliteCount >= 1) {
					mSatelliteStatusImageView.setEnabled(true);
					btnStartSports.setEnabled(true);
					mCurrentTime = time;
				} else if (time - mCurrentTime >= 30000) // 30s卫星丢失
				{
					mSatelliteStatusImageView.setEnabled(false);
					btnStartSports.setEnabled(false);
				}
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// The music count is read from MusicService rather than the result intent, so this check
		// does not need data.
		if (requestCode == 3 && resultCode == 3) {
			String strText = MusicService.getMusicItemCount() == 0 ? "无"
					: MusicService.getMusicItemCount() + "首";
			mSportsMusicValueTextView.setText(strText);
		}

		if (data != null) {
			Bundle bd = data.getExtras();
			if (requestCode == 1 && resultCode == 1) {
				mTxtSelectSportsType.setText(bd
						.getString("sportstypetext_string_key"));
			}

			// This check is not tied to request code 2. Any result whose extras carry the mode key
			// updates the mode text.
			if (bd.getString("sportsmodetext_string_key") != null) {
				mSportModeValueTextView.setText(bd
						.getString("sportsmodetext_string_key"));
			}
		}
	}
}

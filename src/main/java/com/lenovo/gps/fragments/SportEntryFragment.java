/*
 * Home-screen fragment that shows lifetime run totals and the live weather, and offers a start
 * button that launches recording only when a precise GPS fix is present. onCreate loads totals
 * from TrackStatisticsQuery and requests weather. onCreateView then binds the views and fills
 * them. onResume and onPause start and stop GPS updates, and the latest fix is kept in mLocation
 * for startRecord to check. The live weather callback maps the weather text to an icon, and the
 * host can supply a menu listener and a download callback through setters.
 */
package com.lenovo.gps.fragments;

import butterknife.ButterKnife;

import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocalWeatherForecast;
import com.amap.api.location.AMapLocalWeatherListener;
import com.amap.api.location.AMapLocalWeatherLive;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.lenovo.gps.R;
import com.lenovo.gps.activity.CheckGPSStatusActivity;
import com.lenovo.gps.activity.GPSSportingActivity;
import com.lenovo.gps.analytics.TrackerManager;
import com.lenovo.gps.utils.TextViewUtils;
import com.lenovo.gps.utils.TimeFormatUtils;
import com.lenovo.gps.utils.TrackStatisticsQuery;
import com.lenovo.gps.utils.TrackStatistics;
import com.lenovo.gps.utils.PrefsHelper;

public class SportEntryFragment extends Fragment implements AMapLocalWeatherListener, AMapLocationListener {
	private final String TAG = SportEntryFragment.class.getSimpleName();
	private MenuButtonOnClik mMenuButtonListener;
	/**
	 * Stored by setCallBackListener and cleared in onDestroy so the fragment drops its reference
	 * to the host's callback.
	 */
	IDownLoadDataCallBack mCallBack;

	ImageView mBtnStart;
	TextView mTDistance;
	TextView mTSpeedSpace;
	TextView mTvTotaltime;
	TextView mTCalories;
	RelativeLayout mRlLoading;
	TextView mTitleText;
	ImageButton mMenuBtn;
	private Location mLocation; // GPS的位置信息
	ImageView mWheatherIcon;
	TextView mTemperatureText;
	/**
	 * Index-aligned with the weather_types string array loaded in initView: the icon at position i
	 * is shown when the live weather text contains type i.
	 */
	private int[] mWheatherIconId = new int[] {// 天气icon
			R.drawable.weather_icon_sunny_d, R.drawable.weather_icon_rain, R.drawable.weather_icon_snow, R.drawable.weather_icon_cloud_d, R.drawable.weather_icon_overcast };
	private String[] mWheatherTypes;

	private TrackStatisticsQuery mTrackDataHelper;

	/**
	 * Lifetime totals. When the query returns null, initTotalDataView leaves the views as
	 * inflated.
	 */
	private TrackStatistics mTrackAmount;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_record_track, null);
		// Injection must come before initView and initTotalDataView, because both dereference the
		// bound fields.
		ButterKnife.inject(this, view);
		initView();
		initTotalDataView();
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
		mTrackDataHelper = new TrackStatisticsQuery(getActivity());
		// The query runs in onCreate, before onCreateView, so mTrackAmount is ready when the total
		// views are filled.
		mTrackAmount = mTrackDataHelper.queryStatistics();
		getLocalWeather();
	}

	// Requests the local weather; results arrive in the weather callbacks below
	private void getLocalWeather() {
		LocationManagerProxy.getInstance(getActivity()).requestWeatherUpdates(1, this);
	}

	private void initTotalDataView() {
		if (mTrackAmount == null) {
		} else {
			TextViewUtils.setNumberText(mTDistance, mTrackAmount.getDistance() / 1000.0F);
			// Pace is seconds per 1000 distance units. For example, 5000 distance with 1500
			// seconds gives 1000*1500/5000 = 300. Zero distance yields 0 instead of dividing by
			// zero.
			long speed = mTrackAmount.getDistance() > 0 ? (long) (1000L * mTrackAmount.getSeconds() / mTrackAmount.getDistance()) : 0;
			mTSpeedSpace.setText(TimeFormatUtils.formatDuration(speed, true));
			mTvTotaltime.setText(TimeFormatUtils.formatDuration(mTrackAmount.getSeconds(), false)); // 运动总时长
			mTCalories.setText(String.valueOf(mTrackAmount.getCalories()));
		}
	}

	private void initView() {
		// The loading overlay is hidden, and the weather views start invisible until a successful
		// live weather result arrives.
		mRlLoading.setVisibility(View.GONE);
		mTitleText.setText(R.string.app_name);

		TextViewUtils.setDataFont(getActivity(), mTSpeedSpace);
		TextViewUtils.setDataFont(getActivity(), mTDistance);
		TextViewUtils.setDataFont(getActivity(), mTvTotaltime);
		TextViewUtils.setDataFont(getActivity(), mTCalories);
		mWheatherTypes = getActivity().getResources().getStringArray(R.array.weather_types);

		mTemperatureText.setVisibility(View.INVISIBLE);
		mWheatherIcon.setVisibility(View.INVISIBLE);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		mCallBack = null;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	public void onMenuBtnClick(ImageButton btn) {
		if (mMenuButtonListener != null) {
			mMenuButtonListener.onButtonClik();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Stopping updates and dropping the fix on pause means a start after resuming needs a fix
		// received since onResume.
		LocationManagerProxy.getInstance(getActivity()).removeUpdates(this);
		mLocation = null;
	}

	// The fixes tell the start button whether GPS is good enough to record a run
	public void onLocationChanged(AMapLocation location) {
		mLocation = location;
	}

	public void onLocationChanged(Location location) {
		mLocation = location;
	}

	public void onProviderDisabled(String provider) {

	}

	public void onProviderEnabled(String provider) {

	}

	@Override
	public void onResume() {
		super.onResume();
		// Requests GPS fixes at a 1000 ms interval with 0 minimum distance, so each fix is
		// delivered even when the device is standing still.
		LocationManagerProxy.getInstance(getActivity()).requestLocationData(LocationManager.GPS_PROVIDER, 1000, 0, this);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	public void onStatusChanged(String provider, int status, Bundle extras) {

	}

	@Override
	public void onStop() {
		super.onStop();
	}

	public void startRecord(ImageView imageView) {
		// The guard ignores clicks unless the fragment is attached and visible, so getActivity and
		// getResources can be used below.
		if (isAdded() && isVisible() && getResources() != null) {
			TrackerManager.getInstance(getActivity()).trackEvent("Le_Run_Sport", "RunButton_Click");
			if (mLocation != null && mLocation.getAccuracy() < 20) {// requires a fix better than 20 meters
				// The started flag is committed synchronously before the sporting activity is
				// launched.
				PrefsHelper.getEditor(getActivity()).putBoolean("record_state_is_start", true).commit();
				Intent intent = new Intent(getActivity(), GPSSportingActivity.class);
				startActivity(intent);
			} else {
				// A missing fix, or an accuracy of 20 or more, sends the user to the GPS status
				// check screen instead of starting a record.
				getActivity().startActivity(new Intent(getActivity(), CheckGPSStatusActivity.class));
			}
		}

	}

	public void reloadUserData() {
		// Re-queries the totals and repeats initTotalDataView's formatting, so the host can
		// refresh the screen after new data is stored.
		mTrackAmount = mTrackDataHelper.queryStatistics();
		TextViewUtils.setNumberText(mTDistance, mTrackAmount.getDistance() / 1000.0F);
		long speed = mTrackAmount.getDistance() > 0 ? (long) (1000L * mTrackAmount.getSeconds() / mTrackAmount.getDistance()) : 0;
		mTSpeedSpace.setText(TimeFormatUtils.formatDuration(speed, true));
		mTvTotaltime.setText(TimeFormatUtils.formatDuration(mTrackAmount.getSeconds(), false)); // 运动总时长
		mTCalories.setText(String.valueOf(mTrackAmount.getCalories()));
	}

	public void setCallBackListener(IDownLoadDataCallBack callBack) {
		mCallBack = callBack;
	}

	// 下载数据的回调接口
	public static interface IDownLoadDataCallBack {
		public void onDownLoadDataResult(boolean isSuccess, String ecode, String msg);
	}

	public static interface MenuButtonOnClik {
		public void onButtonClik();
	}

	public void setMenuButtonClikListener(MenuButtonOnClik listener) {
		mMenuButtonListener = listener;
	}

	@Override
	public void onWeatherForecaseSearched(AMapLocalWeatherForecast weatherForecast) {
	}

	@Override
	public void onWeatherLiveSearched(AMapLocalWeatherLive localWeather) {
		// An error code of 0 counts as success. Any other code leaves the weather views as they
		// were.
		if (localWeather != null && localWeather.getAMapException().getErrorCode() == 0) {
			String liveType = localWeather.getWeather();
			String temperature = localWeather.getTemperature() + getActivity().getString(R.string.wheather_du);
			// The loop does not stop at the first match, so when the text contains several types,
			// the last matching index sets the icon.
			for (int i = 0; i < mWheatherTypes.length; i++) {
				String weatherType = mWheatherTypes[i];
				if (liveType.contains(weatherType)) {
					mWheatherIcon.setVisibility(View.VISIBLE);
					mWheatherIcon.setBackgroundResource(mWheatherIconId[i]);
					Log.i("dev", "====================localWeather========" + liveType);
				}
			}
			// The temperature is shown whenever the result succeeds, even when no type matched and
			// the icon stays hidden.
			mTemperatureText.setVisibility(View.VISIBLE);
			mTemperatureText.setText(temperature);

		}
	}
}

/*
 * Shows one training plan before a run and reports GPS satellite reception while the screen is
 * open. The plan id comes from the launching intent. onResume reloads the plan, shows either a
 * start button or continue and give-up buttons according to the plan's flag, stores today's plan
 * item in UserData, and registers the location and GPS status listeners that onPause removes. The
 * status listener counts visible satellites and drives the count label, the indicator and the text
 * colours. Start and continue need the GPS provider enabled and go through startProgram, which
 * marks the plan in progress, opens the sports screen and finishes this screen. Giving up resets
 * the plan and broadcasts a main-UI refresh.
 */
package com.lenovo.gps.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.location.GpsSatellite;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lenovo.gps.R;
import com.lenovo.gps.bean.ProgramItem;
import com.lenovo.gps.bean.ProgramManifest;
import com.lenovo.gps.bean.ShowMode;
import com.lenovo.gps.bean.UserConfig;
import com.lenovo.gps.dao.ProgramDetailDAO;
import com.lenovo.gps.dao.ProgramManifestDAO;
import com.lenovo.gps.logic.SportsNotifcationManager;
import com.lenovo.gps.logic.UserConfigManager;
import com.lenovo.gps.logic.UserData;
import com.lenovo.gps.util.KeyConstants;
import com.lenovo.gps.view.NavigationView;

import java.util.ArrayList;
import java.util.Iterator;

public class NewProgramActivity extends Activity implements View.OnClickListener {
	private TextView mSatelliteCountTextView; // 卫星数目
	private ImageView mSatelliteStatusImageView; // 卫星信号指示
	private TextView mGPSTextView; // GPS
	/**
	 * Recomputed from zero on every GPS status event and written only by statusListener.
	 */
	private int satelliteCount = 0; // 卫星数目
	private RelativeLayout mSportsMusicRelativeLayout; // 运动音乐
	private TextView mSportsMusicValueTextView; // 音乐类型
	private RelativeLayout mDetaillLayout; // 计划详细信息
	private TextView mTitleTextView; // 计划标题
	private TextView mDescriptionTextView; // 计划描述
	private Button mContinueButton; // 继续计划
	private Button mGiveUpButton; // 放弃计划
	private Button mStartButton; // 开始跑步
	private Button mReturnBackButton; // 返回

	private ProgramManifest programManifest;
	private LocationManager mGPSLocationManager;
	/**
	 * Time in milliseconds of the last status event that saw at least one satellite. It starts at
	 * 0, so a screen that never sees a satellite loses the indicator on its first empty event.
	 */
	private long mCurrentTime = 0;
	/**
	 * Guards startProgram against a second tap launching the sports screen twice; onActivityResult
	 * clears it.
	 */
	private boolean isPressedStart = false;
	private int mProgramID;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.newprogram);
		// 运动音乐
		mSportsMusicRelativeLayout = (RelativeLayout) findViewById(R.id.newprogram_rlt_music);
		mSportsMusicRelativeLayout.setOnClickListener(this);
		mSportsMusicValueTextView = (TextView) findViewById(R.id.newsprogram_itemvalue_music);
		// 标题
		mTitleTextView = (TextView) findViewById(R.id.newprogram_txt_title);
		// 返回
		mReturnBackButton = (Button) findViewById(R.id.newprogram_btn_returnback);
		mReturnBackButton.setOnClickListener(this);
		// 开始跑步
		mStartButton = (Button) findViewById(R.id.newprogram_btn_startprogram);
		mStartButton.setOnClickListener(this);
		mStartButton.setEnabled(true);
		// 继续跑步
		mContinueButton = (Button) findViewById(R.id.newprogram_btn_continueprogram);
		mContinueButton.setOnClickListener(this);
		mContinueButton.setEnabled(true);
		// 放弃计划
		mGiveUpButton = (Button) findViewById(R.id.newprogram_btn_giveupprogram);
		mGiveUpButton.setOnClickListener(this);
		// 计划描述
		mDescriptionTextView = (TextView) findViewById(R.id.newprogram_txt_description);
		// 计划详细信息
		mDetaillLayout = (RelativeLayout) findViewById(R.id.newprogram_rlt_programdetail);
		mDetaillLayout.setOnClickListener(this);
		// Id of the plan shown; if the intent has no extra under this key, plan 1 is used.
		mProgramID = getIntent().getIntExtra("program_string_key", 1);

		// 卫星信号
		mSatelliteStatusImageView = (ImageView) findViewById(R.id.newprogram_img_satellite);
		mSatelliteStatusImageView.setEnabled(false);
		mGPSTextView = (TextView) findViewById(R.id.newprogram_txt_gps);
		mSatelliteCountTextView = (TextView) findViewById(R.id.newsprogram_txt_satellitecount);
		mSatelliteCountTextView.setVisibility(View.GONE);

		mGPSLocationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		if (!mGPSLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
			this.mSatelliteStatusImageView.setEnabled(false);
		}

	}

	@Override
	protected void onPause() {
		super.onPause();
		// Both listeners are registered in onResume, so removing them here keeps the pair balanced
		// and stops GPS work while the screen is hidden.
		mGPSLocationManager.removeUpdates(locationListener);
		mGPSLocationManager.removeGpsStatusListener(statusListener);
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Defaults to 0, so a plan missing from the database shows the start button.
		int flag = 0;
		ProgramManifestDAO mProgramManifestDAO = new ProgramManifestDAO(this);
		programManifest = mProgramManifestDAO.getByID(
				UserData.GetInstance(getApplicationContext()).GetUserBaseInfo().id, mProgramID);
		if (programManifest != null) {
			mTitleTextView.setText(programManifest.name);
			mDescriptionTextView.setText(programManifest.des);
			flag = programManifest.flag;
		}

		// Flag 1 means the plan is already in progress, so continue and give-up replace start; any
		// other value, including the default 0, shows only start.
		if (flag == 1) {
			mContinueButton.setVisibility(View.VISIBLE);
			mGiveUpButton.setVisibility(View.VISIBLE);
			mStartButton.setVisibility(View.GONE);
		} else {
			mContinueButton.setVisibility(View.GONE);
			mGiveUpButton.setVisibility(View.GONE);
			mStartButton.setVisibility(View.VISIBLE);
		}
		mStartButton.setBackgroundResource(R.drawable.button_startplan);
		mContinueButton.setBackgroundResource(R.drawable.button_incontinue_plan);
		ProgramDetailDAO mProgramDetailDAO = new ProgramDetailDAO(this);
		ProgramItem programItem = mProgramDetailDAO.getTodayItem(UserData.GetInstance(getApplicationContext())
				.GetUserBaseInfo().id, mProgramID);
		// startProgram reads this stored item for the id it marks as in progress, so it relies on
		// this step having run in onResume.
		UserData.GetInstance(getApplicationContext()).setTodaySportsProgram(programItem);
		// 卫星信号源
		if (mGPSLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
			// The listener ignores every fix. The request, at a 5000 ms interval with zero minimum
			// distance, keeps the GPS provider running so that satellite status events arrive.
			mGPSLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 5000L, 0.0F, locationListener);
		}
		mGPSLocationManager.addGpsStatusListener(statusListener);

		// Each resume starts with no signal shown; the status listener updates these views once
		// satellites are reported.
		mSatelliteStatusImageView.setEnabled(false);
		mSatelliteCountTextView.setTextColor(Color.parseColor("#999999"));
		mGPSTextView.setTextColor(Color.parseColor("#999999"));
		mSatelliteCountTextView.setText("" + 0);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.newprogram_btn_returnback: // 返回
			finish();
			// Leaving an in-progress plan also closes the plan list screen, through its static
			// instance, if one is still alive.
			if (programManifest != null && programManifest.flag == 1) {
				if (ProgramManifestActivity.getInstance() != null) {
					ProgramManifestActivity.getInstance().finish();
				}
			}
			break;
		case R.id.newprogram_rlt_programdetail: {
			Intent intentShow = new Intent(this, ProgramDetailShowActivity.class);
			intentShow.putExtra("program_string_key", mProgramID);
			startActivity(intentShow);
		}
			break;
		case R.id.newprogram_btn_startprogram:
		case R.id.newprogram_btn_continueprogram:
			// Start and continue share one path; with GPS off, only an informational dialog is
			// shown and nothing is started.
			if (mGPSLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
				startProgram();
			} else {
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle("温馨提示");
				builder.setMessage("GPS不可用!");
				builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface arg0, int arg1) {

					}
				});
				builder.create().show();
			}
			break;
		case R.id.newprogram_btn_giveupprogram: // 放弃计划
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("温馨提示");
			builder.setMessage("是否放弃此运动计划?");
			builder.setPositiveButton("是", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface arg0, int arg1) {
					// 重新设置该计划的状态0
					ProgramManifestDAO d = new ProgramManifestDAO(NewProgramActivity.this);
					// Status 0 takes the plan out of progress, and setAllDayInit then resets this
					// user's per-day detail rows for the plan.
					d.updateIsInProcess(UserData.GetInstance(getApplicationContext()).GetUserBaseInfo().id, mProgramID,
							0);
					// 该计划详细信息
					ProgramDetailDAO mProgramDetailDAO = new ProgramDetailDAO(NewProgramActivity.this);
					mProgramDetailDAO.setAllDayInit(
							UserData.GetInstance(getApplicationContext()).GetUserBaseInfo().id, mProgramID);

					final Intent i = new Intent();
					finish();
					// Same rule as the back button: an in-progress plan also closes the plan list
					// screen.
					if (programManifest.flag == 1) {
						if (ProgramManifestActivity.getInstance() != null) {
							ProgramManifestActivity.getInstance().finish();
						}
					}
					// The broadcast lists the page indices to refresh, here only the Sports
					// module's ordinal, and asks for no data reload.
					i.setAction(KeyConstants.Key_UpdateMainUI_MEG);
					ArrayList<Integer> al = new ArrayList<Integer>();
					al.add(NavigationView.AppModules.Sports.ordinal());
					i.putExtra(KeyConstants.key_UpdateUIPages, al);
					i.putExtra(KeyConstants.key_IsLoadData, false);
					sendBroadcast(i);
				}
			});
			builder.setNegativeButton("否", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface arg0, int arg1) {
				}
			});
			builder.create().show();
			break;

		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		this.isPressedStart = false;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	private void startProgram() {
		// The first call sets the flag, so repeat taps before this screen finishes do nothing.
		if (!this.isPressedStart) {
			this.isPressedStart = true;

			// 当前计划的的状态
			ProgramManifestDAO d = new ProgramManifestDAO(NewProgramActivity.this);
			// Marks as in progress the id of today's item stored in onResume, not mProgramID.
			d.updateIsInProcess(UserData.GetInstance(getApplicationContext()).GetUserBaseInfo().id, UserData
					.GetInstance(getApplicationContext()).getTodaySportsProgram().id, 1);

			Intent i = new Intent();
			Bundle bundle = new Bundle();
			bundle.putInt("showmode_string_key", ShowMode.SPORTS.ordinal());
			i.putExtras(bundle);
			i.setClass(this, ViewFilpperActivity.class);
			startActivity(i);

			// 统计运动次数
			UserConfigManager cm = UserConfigManager.getInstance(getApplicationContext());
			UserConfig ucg = cm.getUserConfig();
			// The use count goes up once per start and is kept both on the application object and
			// in the saved config; a stored count of 4, for example, becomes 5 in both.
			int count = ucg.useCount;
			((CodoonApplication) getApplicationContext()).AppUseTrackerCount = count + 1;
			ucg.useCount = count + 1;
			cm.setUserConfig(ucg);
			// 发送通知
			SportsNotifcationManager.GetInstance().openNotification();

			// Once the sports screen is launched, both the plan list and this screen are closed.
			if (ProgramManifestActivity.getInstance() != null) {
				ProgramManifestActivity.getInstance().finish();
			}
			this.finish();
		}
	}

	/** GPS组件 */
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

	/** GPS信息组件 */
	private final GpsStatus.Listener statusListener = new GpsStatus.Listener() {
		@Override
		public void onGpsStatusChanged(int event) {
			// Reset first, so each event counts the current satellite list instead of adding to
			// the previous total.
			satelliteCount = 0;
			GpsStatus gpsStatus = mGPSLocationManager.getGpsStatus(null);
			switch (event) {
			case GpsStatus.GPS_EVENT_SATELLITE_STATUS: // 卫星状态改变
				// Get number of satellites.
				int maxSatellites = gpsStatus.getMaxSatellites();
				Iterator<GpsSatellite> iters = gpsStatus.getSatellites().iterator();
				// Only the number of entries matters, since the satellites themselves are never
				// inspected; the loop also stops when the count passes getMaxSatellites.
				while (iters.hasNext() && satelliteCount <= maxSatellites) {
					iters.next();
					satelliteCount++;
				}

				mSatelliteCountTextView.setText(satelliteCount + "");

				long currentTime = System.currentTimeMillis();
				// Any satellite counts as signal and refreshes mCurrentTime, which the empty
				// branch measures against.
				if (satelliteCount >= 1) {
					mSatelliteStatusImageView.setEnabled(true);
					mStartButton.setBackgroundResource(R.drawable.button_startplan);
					mContinueButton.setBackgroundResource(R.drawable.button_incontinue_plan);
					mCurrentTime = currentTime;
					mSatelliteCountTextView.setTextColor(Color.parseColor("#709e18"));
					mGPSTextView.setTextColor(Color.parseColor("#dc291e"));
				} else {
					mSatelliteCountTextView.setTextColor(Color.parseColor("#999999"));
					mGPSTextView.setTextColor(Color.parseColor("#999999"));
					// 无卫星超过30秒时才置为无信号
					if (currentTime - mCurrentTime >= 30 * 1000) {
						mSatelliteStatusImageView.setEnabled(false);
						mStartButton.setBackgroundResource(R.drawable.button_startplan);
						mContinueButton.setBackgroundResource(R.drawable.button_incontinue_plan);
					}
				}

				break;
			default:
				break;
			}
		}
	};
}

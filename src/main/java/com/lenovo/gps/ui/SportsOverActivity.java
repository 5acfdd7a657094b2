/*
 * Shows the summary of one stored workout and can upload it. onCreate reads a record id and a
 * display mode from the launching intent. initViewValue then loads that record through GPSMainDAO
 * to fill the time, distance, speed, pace, energy and subtitle views and to choose which buttons
 * appear. Tapping upload opens a progress dialog and starts saveSportsData, whose background
 * thread builds one JSON string from the record, its track points, per-kilometre times and energy
 * values, and passes it to mStartPostHander. That handler either asks an anonymous user to log in
 * or posts the JSON, and mPostSportsDataHander turns the reply into a stored upload state, a
 * return to the welcome screen, or a failure toast.
 */
package com.lenovo.gps.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.lenovo.gps.R;
import com.lenovo.gps.bean.GPSEnergy;
import com.lenovo.gps.bean.GPSMilePoint;
import com.lenovo.gps.bean.GPSPhoto;
import com.lenovo.gps.bean.GPSPoint;
import com.lenovo.gps.bean.GPSTotal;
import com.lenovo.gps.bean.PhotoRouteJSON;
import com.lenovo.gps.bean.ResponseJSON;
import com.lenovo.gps.bean.ShowMode;
import com.lenovo.gps.bean.SportsMode;
import com.lenovo.gps.bean.TokenErrorJSON;
import com.lenovo.gps.dao.GPSDetailDAO;
import com.lenovo.gps.dao.GPSEnergyDAO;
import com.lenovo.gps.dao.GPSMainDAO;
import com.lenovo.gps.dao.GPSPhotoDAO;
import com.lenovo.gps.dao.MileUseTimeDAO;
import com.lenovo.gps.http.IHttpHandler;
import com.lenovo.gps.http.IHttpTask;
import com.lenovo.gps.http.RequestResult;
import com.lenovo.gps.http.UrlParameter;
import com.lenovo.gps.http.UrlParameterCollection;
import com.lenovo.gps.httplogic.PostSportsDataHttp;
import com.lenovo.gps.logic.ActivityViewManager;
import com.lenovo.gps.logic.ConfigManager;
import com.lenovo.gps.logic.GPSFieldNamingStrategy;
import com.lenovo.gps.logic.NetUtil;
import com.lenovo.gps.logic.UserData;
import com.lenovo.gps.util.CommonDialog;
import com.lenovo.gps.util.DateTimeHelper;
import com.lenovo.gps.util.VisionManager;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.List;

public class SportsOverActivity extends Activity implements View.OnClickListener {

	/**
	 * Record loaded in initViewValue for display only; the upload thread loads and changes its own
	 * copy, so the values shown here never see the upload conversions.
	 */
	private GPSTotal mGPSTotal;

	/**
	 * Progress dialog opened when upload is tapped; every branch of mPostSportsDataHander closes
	 * it, and so does the No answer of the login prompt.
	 */
	private CommonDialog mCommonDialogDialog;

	private TextView mTitleTextView;
	private TextView mSportsTimeTextView;
	private TextView mAverageSpeedTextView;
	private TextView mSportsDistanceTextView;
	private TextView mEnergyTextView;

	private TextView mCommonTitleTextView;
	private ImageView mChallengeTitleTextView; // 挑战成功还是失败的标题
	private ImageView mMedalsImageView; // 奖牌
	private TextView mStepSpeedTextView; // 平均配速
	private TextView mFastSpeedTextView; // 最快速度

	private Button mSportsOverButton;
	/**
	 * Row id of the workout, used as the key for every DAO lookup and passed on to the share and
	 * detail screens.
	 */
	private int mSportsID;
	/**
	 * Chooses between the SPORTS layout (ok button, no upload) and the HISTORY layout (back button
	 * plus upload button).
	 */
	private ShowMode mShowMode;

	private Button mBtnUpload;
	private Button mReturnBackButton;
	private RelativeLayout mSharePictureButton;
	private RelativeLayout mShowDetailButton;

	/**
	 * Request code checked in onActivityResult; a matching result code of 1 switches the upload
	 * button to its done state.
	 */
	private int mUploadDataRequest = 101;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sportsover);

		// The mode travels as an int under the second key, the same key this screen uses when it
		// starts the share and detail screens.
		Bundle bundle = this.getIntent().getExtras();
		mSportsID = bundle.getInt("appusetrackercount_string_key");
		mShowMode = ShowMode.getValue(bundle
				.getInt("showmode_string_key"));

		mSportsOverButton = (Button) findViewById(R.id.sportsover_btn_ok);
		mSportsOverButton.setOnClickListener(this);

		mReturnBackButton = (Button) findViewById(R.id.sportsover_btn_returnback);
		mReturnBackButton.setOnClickListener(this);

		mBtnUpload = (Button) findViewById(R.id.sportsover_btn_upload);
		mBtnUpload.setOnClickListener(this);

		mSharePictureButton = (RelativeLayout) findViewById(R.id.sportsover_lyt_sharepicture);
		mSharePictureButton.setOnClickListener(this);

		mShowDetailButton = (RelativeLayout) findViewById(R.id.sportsover_lyt_detail);
		mShowDetailButton.setOnClickListener(this);

		mSportsTimeTextView = (TextView) findViewById(R.id.sportsover_txt_sportstime);
		mSportsDistanceTextView = (TextView) findViewById(R.id.sportsover_txt_sportsdistance);
		mAverageSpeedTextView = (TextView) findViewById(R.id.sportsover_txt_averagespeed);
		mEnergyTextView = (TextView) findViewById(R.id.sportsover_txt__eneryburn);
		mTitleTextView = (TextView) findViewById(R.id.sportsover_title);

		mChallengeTitleTextView = (ImageView) findViewById(R.id.sportsover_subtitle_challenge);
		mCommonTitleTextView = (TextView) findViewById(R.id.sportsover_subtitle_common);
		mMedalsImageView = (ImageView) findViewById(R.id.sportsover_img_medals);
		mStepSpeedTextView = (TextView) findViewById(R.id.sportsover_txt_stepspeed);
		mFastSpeedTextView = (TextView) findViewById(R.id.sportsover_txt_fastspeed);

		// Must run after every findViewById above, because it writes straight into those views.
		initViewValue();

		mCommonDialogDialog = new CommonDialog(SportsOverActivity.this);
		mCommonDialogDialog.setCancelable(false);
	}

	/**
	 * Loads the record and fills the views; the mode switch runs before the null check on the
	 * record, and all numeric fields are filled only when the record was found.
	 */
	private void initViewValue() {

		GPSMainDAO gpsMainDB = new GPSMainDAO(this);
		mGPSTotal = gpsMainDB.getByID(mSportsID);

		switch (mShowMode) {
		case SPORTS:
			mSportsOverButton.setVisibility(View.VISIBLE);
			mReturnBackButton.setVisibility(View.GONE);
			mTitleTextView.setText("运动结束");
			mBtnUpload.setVisibility(View.GONE);
			break;
		case HISTORY:
			mSportsOverButton.setVisibility(View.GONE);
			mReturnBackButton.setVisibility(View.VISIBLE);
			mTitleTextView.setText("历史详情");

			mBtnUpload.setVisibility(View.VISIBLE);
			// IsUpload of 1 marks an already sent record, so the button is disabled with the done
			// label instead of being offered again.
			if (mGPSTotal.IsUpload == 1) {
				mBtnUpload.setEnabled(false);
				mBtnUpload.setText("已上传");
			} else {
				mBtnUpload.setEnabled(true);
				mBtnUpload.setText("上传");
			}
			break;
		}

		GPSPhotoDAO gpsPhotoDAO = new GPSPhotoDAO(this);
		List<GPSPhoto> photos = gpsPhotoDAO.getNeedUploadPhotos(mSportsID);
		// With no photos waiting for upload the share row is hidden, and the detail row gets the
		// rounded background so it stands alone.
		if (photos == null || photos.size() == 0) {
			mSharePictureButton.setVisibility(View.GONE);
			mShowDetailButton.setBackgroundResource(R.drawable.listitem_round);
		}

		if (mGPSTotal != null) {
			// Distance is rounded to two decimals with HALF_DOWN, while speed and energy below use
			// HALF_UP.
			float mDistance = new BigDecimal(mGPSTotal.TotalDistance).setScale(
					2, BigDecimal.ROUND_HALF_DOWN).floatValue();
			// Distance divided by TotalTime, times 1000 and 3600, turns a per-millisecond rate
			// into a per-hour one: 5 over 1,800,000 gives 10. A zero time gives 0 rather than
			// dividing by zero.
			float speed = mGPSTotal.TotalTime > 0 ? (float) ((mGPSTotal.TotalDistance / (double) mGPSTotal.TotalTime) * 1000 * 3600) : 0f;
			float mSpeed = new BigDecimal(speed).setScale(2,
					BigDecimal.ROUND_HALF_UP).floatValue();
			float mEnergy = new BigDecimal(mGPSTotal.TotalContEnergy).setScale(
					1, BigDecimal.ROUND_HALF_UP).floatValue();

			// The upload code divides TotalTime by 1000 for total_time, so it is held in
			// milliseconds.
			mSportsTimeTextView.setText(DateTimeHelper.getTimeStringMin(mGPSTotal.TotalTime));
			mAverageSpeedTextView.setText(String
					.valueOf(new DecimalFormat("0.00").format(mSpeed)));
			mSportsDistanceTextView.setText(String
					.valueOf(new DecimalFormat("0.00").format(mDistance)));
			mEnergyTextView.setText(String.valueOf(mEnergy));

			mStepSpeedTextView.setText(DateTimeHelper
					.getStepSpeedTime(mSpeed > 0 ? (long) (60.0f / mSpeed * 60000f) : 0));
			mFastSpeedTextView.setText(new DecimalFormat("0.00")
					.format(mGPSTotal.MaxToPreviousSpeed));

			String commonSubTitle = this.getResources().getString(
					R.string.sportsover_subtitle_common);

			String[] mSportsTypeArray = this.getResources().getStringArray(
					R.array.sportstype_array);
			// The subtitle template gets the start time and the sports type name; sportsType is
			// used directly as an index into the string array, so it must stay within that array.
			commonSubTitle = String.format(commonSubTitle,
					DateTimeHelper.get_MdHm_String(mGPSTotal.StartDateTime),
					mSportsTypeArray[mGPSTotal.sportsType]);

			// Every challenge mode shows the challenge title image; a successful one also shows
			// the medal, a failed one swaps in the failure image and hides the medal.
			switch (SportsMode.getValue(mGPSTotal.sportsMode)) {
			case Challenge_Walk_Distance:
			case Challenge_Walk_Time:
			case Challenge_Run_Distance:
			case Challenge_Run_Time:
			case Challenge_Riding_Distance:
			case Challenge_Riding_Time:
				if (mGPSTotal.isChallengeSuccess == 1) {
					mMedalsImageView.setVisibility(View.VISIBLE);
				} else {
					mMedalsImageView.setVisibility(View.GONE);
					mChallengeTitleTextView
							.setImageResource(R.drawable.sporsover_failed);
				}

				mChallengeTitleTextView.setVisibility(View.VISIBLE);
				mCommonTitleTextView.setVisibility(View.VISIBLE);
				break;
			default:
				mCommonTitleTextView.setVisibility(View.VISIBLE);
				mChallengeTitleTextView.setVisibility(View.GONE);
				mMedalsImageView.setVisibility(View.GONE);
				break;
			}
			mCommonTitleTextView.setText(commonSubTitle);
		}
	}

	@Override
	public void onClick(View view) {
		// The ok and back buttons share one case because each only closes the screen.
		switch (view.getId()) {
		case R.id.sportsover_btn_returnback:
		case R.id.sportsover_btn_ok:
			finish();
			break;
		case R.id.sportsover_btn_upload:
			mCommonDialogDialog.openProgressDialog("正在上传...");
			saveSportsData(false);
			break;
		case R.id.sportsover_lyt_sharepicture:
			// The record is read again instead of using mGPSTotal, because an upload finished
			// after this screen loaded changes IsUpload in the database.
			GPSMainDAO gpsMainDB = new GPSMainDAO(this);
			GPSTotal mtotal = gpsMainDB.getByID(mSportsID);
			if (mtotal.IsUpload == 0) {
				Toast.makeText(this, "请先上传运动数据后,再分享图片",
						Toast.LENGTH_SHORT).show();
				return;
			}

			Intent shareIntent = new Intent();
			shareIntent.setClass(this, SharePictureActivity.class);
			Bundle sharebundle = new Bundle();
			sharebundle
					.putInt("appusetrackercount_string_key", mSportsID);
			sharebundle.putInt("showmode_string_key", mShowMode.ordinal());
			shareIntent.putExtras(sharebundle);
			startActivity(shareIntent);
			break;
		case R.id.sportsover_lyt_detail:
			Intent intent = new Intent();
			intent.setClass(this, HistoryDetailTabActivity.class);
			Bundle bundle = new Bundle();
			bundle.putInt("appusetrackercount_string_key", mSportsID);
			// The detail screen is always opened in HISTORY mode, whatever mode this screen has.
			bundle.putInt("showmode_string_key",
					ShowMode.HISTORY.ordinal());
			intent.putExtras(bundle);
			startActivity(intent);

			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (mUploadDataRequest == requestCode) {
			if (resultCode == 1) {
				mBtnUpload.setText("已上传");
				mBtnUpload.setEnabled(false);
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void saveSportsData(boolean isSaveToLocal) {
		// Database reads and JSON building run off the UI thread; the result is handed back
		// through mStartPostHander, whose handleMessage runs on the thread that created the
		// activity.
		new Thread() {
			@Override
			public void run() {
				GPSMainDAO gpsMainDB = new GPSMainDAO(SportsOverActivity.this);

				// 查询出运动model
				GPSTotal mGPSTotal = gpsMainDB.getByID(mSportsID);
				mGPSTotal.location = ConfigManager.getStringValue(
						SportsOverActivity.this,
						"cityname_config_key");
				// An empty stored city name is replaced with a fixed placeholder place name before
				// upload.
				if (mGPSTotal.location.equals("") || mGPSTotal.location.length() == 0) {
					mGPSTotal.location = "未知地";
				}

				mGPSTotal.custom_words = "";
				mGPSTotal.is_open = 0;
				mGPSTotal.version = VisionManager
						.getAppVersionName(SportsOverActivity.this);
				// Milliseconds to seconds: 90,500 ms becomes 90.5.
				mGPSTotal.total_time = (float) mGPSTotal.TotalTime / 1000;
				BigDecimal speBigDecimal = new BigDecimal(
						mGPSTotal.TotalTime == 0 ? 0.0 : (mGPSTotal.TotalDistance / (double) mGPSTotal.TotalTime)
								* 1000 * 3600);
				mGPSTotal.AverageSpeed = speBigDecimal.setScale(2,
						BigDecimal.ROUND_HALF_UP).floatValue();

				// is_baidu is 0 when the class named here can be loaded and 1 when loading it
				// throws.
				boolean isSuportGoogleMap = true;
					try{
						Class.forName("com.google.android.maps.MapActivity");
					}catch(Exception e){
						isSuportGoogleMap = false; 
					}
				mGPSTotal.is_baidu = isSuportGoogleMap ? 0 : 1;
				mGPSTotal.offset_text = mGPSTotal.disLocation;
				mGPSTotal.product_id = ConfigManager.getImei(SportsOverActivity.this);

				int sportsmode = 0;
				int sportstype = 0;
				// Challenge modes map to activity type 2, target modes to 1, Normal to 0 and
				// Program to 3; distance goals give goal type 0 and time goals 1. Normal, Program
				// and any mode not listed keep goal type 0.
				switch (SportsMode.getValue(mGPSTotal.sportsMode)) {
				case Challenge_Walk_Distance:
					sportstype = 0;
					sportsmode = 2;
					break;
				case Challenge_Walk_Time:
					sportstype = 1;
					sportsmode = 2;
					break;
				case Challenge_Run_Distance:
					sportstype = 0;
					sportsmode = 2;
					break;
				case Challenge_Run_Time:
					sportstype = 1;
					sportsmode = 2;
					break;
				case Challenge_Riding_Distance:
					sportstype = 0;
					sportsmode = 2;
					break;
				case Challenge_Riding_Time:
					sportstype = 1;
					sportsmode = 2;
					break;
				case Normal:
					sportsmode = 0;
					break;
				case Target_Distance:
					sportstype = 0;
					sportsmode = 1;
					break;
				case Target_Time:
					sportstype = 1;
					sportsmode = 1;
					break;
				case Program:
					sportsmode = 3;
					break;
				case Challenge_Skiing_Distance:
					sportstype = 0;
					sportsmode = 2;
					break;
				case Challenge_Skiing_Time:
					sportstype = 1;
					sportsmode = 2;
					break;
				case Challenge_Skating_Distance:
					sportstype = 0;
					sportsmode = 2;
					break;
				case Challenge_Skating_Time:
					sportstype = 1;
					sportsmode = 2;
					break;
				}
				// 运动类型（0 自由运动、1 目标类型、2 挑战类型、3 计划类型）
				mGPSTotal.activity_type = sportsmode;
				// 目标数据类型 0 距离类型 1 时间类型
				mGPSTotal.goal_type = sportstype;
				mGPSTotal.goal_value = mGPSTotal.goal_value;
				String startDateTime = DateTimeHelper
						.get_fullTime_String(mGPSTotal.StartDateTime).replace(
								" ", "T");
				String endTime = DateTimeHelper.get_fullTime_String(
						mGPSTotal.EndDateTime).replace(" ", "T");
				mGPSTotal.start_time = startDateTime;
				mGPSTotal.end_time = endTime;
				// The shortest per-kilometre time from MileUseTimeDAO, divided by 1000 as with
				// total_time.
				mGPSTotal.highest_speed_perkm = new MileUseTimeDAO(SportsOverActivity.this)
						.getMinUseTime(mGPSTotal.id) / 1000;
				mGPSTotal.usettime_per_km = new MileUseTimeDAO(SportsOverActivity.this)
						.getById(mGPSTotal.id);
				if (mGPSTotal.usettime_per_km != null)
				{
					// Each segment covers one distance unit, so distance is its zero-based index
					// plus one.
					for (GPSMilePoint milePoint : mGPSTotal.usettime_per_km) {
						milePoint.distance =  milePoint.index+1;
						// One unit over the segment time in hours: a useTime of 360,000 ms is 0.1
						// hours, so speed is 10.
						milePoint.speed = 1 / (milePoint.useTime/1000f / 3600);
					}
				}			
				mGPSTotal.history_version=2;

				// Only fields marked with Expose are written, under the names
				// GPSFieldNamingStrategy gives them.
				GsonBuilder builder = new GsonBuilder();
				builder.excludeFieldsWithoutExposeAnnotation();
				builder.setFieldNamingStrategy(new GPSFieldNamingStrategy())
						.create();

				Gson gson = builder.create();
				GPSDetailDAO gpsDetailDao = new GPSDetailDAO(SportsOverActivity.this);
				List<GPSPoint> points = gpsDetailDao.getById(mGPSTotal.id);
				for (int i = 0; i < points.size(); i++) {
					GPSPoint point = points.get(i);
					// Each point's absolute time is the start time plus its offset from the start,
					// formatted with the space turned into a T.
					point.time_stamp = DateTimeHelper.get_fullTime_String(
							mGPSTotal.StartDateTime
									+ (long) point.tostartcostTime).replace(" ", "T");
					point.type = point.pointflag;

					// 最后一个点若为标记点，则按普通点上传
					if (i == points.size() - 1
							&& point.pointflag == 1) {
						point.type = 0;
					}
				}

				mGPSTotal.points = points.toArray(new GPSPoint[points.size()]);
				GPSEnergyDAO gpsEnergyDao = new GPSEnergyDAO(SportsOverActivity.this);
				List<GPSEnergy> energs = gpsEnergyDao.getById(mGPSTotal.id);

				// The energy values are copied into a plain float array in the order GPSEnergyDAO
				// returns them.
				float[] arrayEnergy = new float[energs.size()];
				for (int i = 0; i < energs.size(); i++) {
					arrayEnergy[i] = energs.get(i).energy;
				}


				mGPSTotal.calories_per_m = arrayEnergy;
				// Distance is multiplied by 1000 only in the uploaded copy, just before
				// serialization; the record on screen keeps its original value.
				mGPSTotal.TotalDistance = mGPSTotal.TotalDistance*1000;				
				String gpsJsonStr = gson.toJson(mGPSTotal, GPSTotal.class);
				Log.v("------gpsJsonStr-----", gpsJsonStr);
				// what is 0, and obj carries the finished JSON string to the handler.
				Message message = mStartPostHander.obtainMessage();
				message.what = 0;
				message.obj = gpsJsonStr;
				mStartPostHander.sendMessage(message);
			}
		}.start();
	}

	/**
	 * Runs on the activity's thread, so it can show dialogs and start the HTTP task after the
	 * worker thread has finished building the JSON.
	 */
	private Handler mStartPostHander = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			UserData userData = UserData.GetInstance(getApplicationContext());
			// An anonymous user is not uploaded for; they are offered a login instead, and the
			// JSON is dropped.
			if (userData.getIsAnonymousLogin()) {

				CommonDialog commonDialog = new CommonDialog(
						SportsOverActivity.this);
				commonDialog.openYesNoAlertDialog("您尚未登录，是否立即登录?", null,
						new CommonDialog.DialogButtonInterface() {

							@Override
							public void onDialogButtonClick(CommonDialog.DialogResult result) {
								// Yes closes all activities and restarts at WelcomeActivity with
								// isLogout set; No only closes the progress dialog.
								if (result == CommonDialog.DialogResult.Yes) {
									WelcomeActivity.isLogout = true;
									ActivityViewManager
											.closeAllActivity(getApplicationContext());
									Intent newIntent = new Intent(
											SportsOverActivity.this,
											WelcomeActivity.class);
									newIntent
											.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
									startActivity(newIntent);
								} else {
									mCommonDialogDialog.closeProgressDialog();
								}
							}
						});
			} else {
				// The JSON string is sent as the single parameter named param, and the reply
				// arrives in mPostSportsDataHander.
				IHttpTask taskPostSportsData = new PostSportsDataHttp(
						SportsOverActivity.this);
				String gpsJsonStr = (String) msg.obj;
				UrlParameterCollection ParameterCollection = new UrlParameterCollection();
				UrlParameter param = new UrlParameter("param", gpsJsonStr);
				ParameterCollection.Add(param);

				taskPostSportsData.AddParameters(ParameterCollection);
				NetUtil.DoHttpTask(SportsOverActivity.this, taskPostSportsData,
						mPostSportsDataHander);
			}
		}
	};

	/**
	 * Decides the outcome from the runtime type of the reply; apart from a success, the branches
	 * either force a new login or show the failure toast and set result 0.
	 */
	private IHttpHandler mPostSportsDataHander = new IHttpHandler() {
		@Override
		public void Respose(Object object) {
			
			mCommonDialogDialog.closeProgressDialog();
			// A null reply is treated as a failed request.
			if (object == null) { // 失败
				Toast.makeText(SportsOverActivity.this, "运动数据同步至咕咚网失败!",
						Toast.LENGTH_SHORT).show();
				setResult(0);
			} else if (object instanceof RequestResult) {
				RequestResult result = (RequestResult) object;
				// HTTP 401 sends the user back to the welcome screen to log in again, just as the
				// Yes answer of the login prompt does.
				if (result.getStatusCode() == 401) { // token过期

					WelcomeActivity.isLogout = true;
					ActivityViewManager
							.closeAllActivity(getApplicationContext());
					Intent newIntent = new Intent(SportsOverActivity.this,
							WelcomeActivity.class);
					newIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(newIntent);
				} else { // 失败
					Toast.makeText(SportsOverActivity.this, "运动数据同步至咕咚网失败!",
							Toast.LENGTH_SHORT).show();
					setResult(0);
				}
			} else if (object instanceof TokenErrorJSON) {

				TokenErrorJSON tokenErrorJSON = (TokenErrorJSON) object;
				// Error codes 3003 and 1002 also force a new login; any other token error is shown
				// as a failed upload.
				if (tokenErrorJSON.error_code == 3003
						|| tokenErrorJSON.error_code == 1002) {

					WelcomeActivity.isLogout = true;
					ActivityViewManager
							.closeAllActivity(getApplicationContext());
					Intent newIntent = new Intent(SportsOverActivity.this,
							WelcomeActivity.class);
					newIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(newIntent);
				} else { // 失败
					Toast.makeText(SportsOverActivity.this, "运动数据同步至咕咚网失败!",
							Toast.LENGTH_SHORT).show();
					setResult(0);
				}
			} else if (object instanceof ResponseJSON) {
				ResponseJSON<PhotoRouteJSON> responseJSON = (ResponseJSON<PhotoRouteJSON>) object;
				// Only status OK counts as success: photos get the returned route id, then the
				// main record is marked uploaded.
				if (responseJSON.status.equals("OK")) {
					// 更新 route_id
					GPSPhotoDAO gpsPhotoDB = new GPSPhotoDAO(
							SportsOverActivity.this);
					gpsPhotoDB.updatePhotoRoute(mSportsID,
							responseJSON.data.route_id);

					// 更新 totalmain 的上传状态
					GPSMainDAO gpsMainDB = new GPSMainDAO(
							SportsOverActivity.this);
					// Stores the current user's id, an upload flag of 1 and the route id, which
					// makes later loads show the done button and allows sharing.
					gpsMainDB.Update(
							mSportsID,
							UserData.GetInstance(getApplicationContext())
									.GetUserBaseInfo().id,
							1, responseJSON.data.route_id);
					setResult(1);
					Toast.makeText(SportsOverActivity.this, "运动数据成功同步至咕咚网!",
							Toast.LENGTH_SHORT).show();
					SportsOverActivity.this.finish();
				} else {
					Toast.makeText(SportsOverActivity.this, "运动数据同步至咕咚网失败!",
							Toast.LENGTH_SHORT).show();
					setResult(0);
				}
			} else {
				Toast.makeText(SportsOverActivity.this, "运动数据同步至咕咚网失败!",
						Toast.LENGTH_SHORT).show();
				setResult(0);
			}
		}
	};
}

/*
 * Lets the user add a short note to a recorded workout, then save and upload it, upload it from
 * history, or discard it. onCreate reads the record id and show mode from the intent extras, and
 * the mode decides which buttons are shown. onClick captures the note and share flag, then either
 * deletes every local row for the record or calls saveSportsData. saveSportsData builds the upload
 * JSON on a worker thread from several DAO tables and posts it to mStartPostHander, which either
 * asks an anonymous user to log in or sends the HTTP task. The reply goes to
 * mPostSportsDataHander, which closes the progress dialog and sets the activity result; in SPORTS
 * mode it also finishes and opens the sports-over screen.
 */
package com.lenovo.gps.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.lenovo.gps.R;
import com.lenovo.gps.bean.GPSEnergy;
import com.lenovo.gps.bean.GPSMilePoint;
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
import com.lenovo.gps.logic.SportsHistoryManager;
import com.lenovo.gps.logic.UserData;
import com.lenovo.gps.service.IMainService;
import com.lenovo.gps.util.CommonDialog;
import com.lenovo.gps.util.DateTimeHelper;
import com.lenovo.gps.util.VisionManager;

import java.math.BigDecimal;
import java.util.List;

/**
 * One activity serves as the click listener for the back, upload, save and give-up buttons, which
 * are all wired in onCreate.
 */
public class SportsUploadActivity extends Activity implements View.OnClickListener {

	private TextView mDescritionTextView;
	private EditText mContentEditText;
	private Button mBtnSave;
	private Button mBtnBack;
	public Button mBtnGiveUp;
	private Button btnUpLoad;
	private ImageView mAnimationImageView;
	private CheckBox mShareSportsLineCheck;
	private CommonDialog mCommonDialogDialog;
	private String defaultContent;
	private boolean isHaveData = true;
	private TextView mContentLengthText;
	/**
	 * Record id read from the "appusetrackercount_string_key" extra. It is the key for every DAO
	 * read and delete here, and it is compared with the application's AppUseTrackerCount to tell
	 * whether this workout is still being recorded.
	 */
	private int mSportsID;
	/**
	 * Trimmed note text, captured on each click before the worker thread starts, which then reads
	 * it into custom_words.
	 */
	private String mUploadContentText = "";
	/**
	 * Set to 1 when the share checkbox is ticked and 0 otherwise, refreshed on every click and
	 * copied into is_open.
	 */
	public int isShare = 1;
	private ShowMode mShowMode;
	private int mID;
	private TextWatcher watcher = new TextWatcher() {

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// The counter shows the current length over a fixed 40, so 12 characters display as
			// "12/40". The watcher only displays the count and does not limit input.
			int num = mContentEditText.length();
			mContentLengthText.setText(num + "/40");
		}

		@Override
		public void afterTextChanged(Editable arg0) {

		}

	};

	/**
	 * When this is non-null and the Save path is taken, SaveSportsRecord(true) runs before the
	 * record is read back from the database.
	 */
	public static IMainService mIMainService;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sportsupload);
		mCommonDialogDialog = new CommonDialog(this);
		mCommonDialogDialog.setCancelable(false);
		mDescritionTextView = (TextView) this
				.findViewById(R.id.txtdescription_sportsupload);
		mContentEditText = (EditText) this
				.findViewById(R.id.sportsupload_txt_uploadcontent);
		mContentEditText.addTextChangedListener(watcher);

		mBtnBack = (Button) this.findViewById(R.id.sportsupload_btn_returnback);
		btnUpLoad = (Button) this.findViewById(R.id.sportsupload_btn_upload);
		mBtnSave = (Button) this.findViewById(R.id.sportsupload_btn_save);
		mBtnGiveUp = (Button) this.findViewById(R.id.sportsupload_btn_giveup);
		mAnimationImageView = (ImageView) this
				.findViewById(R.id.sportsupload_img_animation);
		mBtnSave.setOnClickListener(this);
		mBtnBack.setOnClickListener(this);
		btnUpLoad.setOnClickListener(this);
		mBtnGiveUp.setOnClickListener(this);

		mShareSportsLineCheck = (CheckBox) this
				.findViewById(R.id.sportsupload_chk_upload);
		mContentLengthText = (TextView) this
				.findViewById(R.id.sportsupload_txtLength);
		// The launching intent must carry extras, because getExtras is dereferenced directly.
		// getInt returns 0 for a missing key.
		Bundle bundle = this.getIntent().getExtras();
		mSportsID = bundle.getInt("appusetrackercount_string_key");
		mShowMode = ShowMode.getValue(bundle.getInt("showmode_string_key"));

		// HISTORY mode shows only Upload. Every other mode shows Save and Give Up.
		if (mShowMode == ShowMode.HISTORY) {
			mBtnSave.setVisibility(View.GONE);
			btnUpLoad.setVisibility(View.VISIBLE);
			mBtnGiveUp.setVisibility(View.GONE);
		} else {
			mBtnSave.setVisibility(View.VISIBLE);
			btnUpLoad.setVisibility(View.GONE);
			mBtnGiveUp.setVisibility(View.VISIBLE);
		}

	}

	@Override
	public void onClick(View v) {
		// Both values are captured before the switch, so every button path sees the current text
		// and checkbox state.
		mUploadContentText = mContentEditText.getText().toString().trim();
		isShare = mShareSportsLineCheck.isChecked() ? 1 : 0;
		switch (v.getId()) {
		case R.id.sportsupload_btn_returnback:
			if (mShowMode == ShowMode.SPORTS) {
				this.setResult(0);
			}
			finish();
			break;
		case R.id.sportsupload_btn_upload:
			// The upload is refused only when all three hold: the main service exists, it reports
			// a workout in progress, and that workout's counter equals this record's id.
			if (((CodoonApplication) getApplicationContext()).getMainService() != null
					&& ((CodoonApplication) getApplicationContext())
							.getMainService().getIsSportsRuning()
					&& mSportsID == ((CodoonApplication) getApplicationContext()).AppUseTrackerCount) {
				Toast.makeText(this, "此次运动正在进行中，不能上传运动数据!",
						Toast.LENGTH_SHORT).show();
			} else {
				// The progress dialog opened here is closed only by the decline branch of the
				// login prompt or by the response handler.
				mCommonDialogDialog.openProgressDialog("正在上传...");
				saveSportsData(false);
			}
			break;
		case R.id.sportsupload_btn_save:
			// Give Up is disabled so that a discard cannot be started while the save is being
			// built and sent.
			mBtnGiveUp.setEnabled(false);
			mCommonDialogDialog.openProgressDialog("正在保存...");
			saveSportsData(true);
			break;
		case R.id.sportsupload_btn_giveup:
			// Save stays disabled while the confirmation is open and is re-enabled when the
			// confirmation is declined or cancelled.
			mBtnSave.setEnabled(false);
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("温馨提示");
			builder.setMessage("您确定放弃此次运动?");
			builder.setPositiveButton("是", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface arg0, int arg1) {
					// Discarding removes this id's rows from five tables: the main record, detail
					// points, energy, photos and per-km times.
					GPSMainDAO gpsMainDB = new GPSMainDAO(
							SportsUploadActivity.this);
					gpsMainDB.deleteByID(mSportsID);
					GPSDetailDAO gpsDetailDB = new GPSDetailDAO(
							SportsUploadActivity.this);
					gpsDetailDB.deleteById(mSportsID);
					GPSEnergyDAO gpsEnergyDB = new GPSEnergyDAO(
							SportsUploadActivity.this);
					gpsEnergyDB.deleteById(mSportsID);
					GPSPhotoDAO gpsPhotoDAO = new GPSPhotoDAO(
							SportsUploadActivity.this);
					gpsPhotoDAO.deleteByID(mSportsID);
					MileUseTimeDAO mileUseTimeDAO = new MileUseTimeDAO(
							SportsUploadActivity.this);
					mileUseTimeDAO.deleteById(mSportsID);
					// Both the service and its current history are null-checked before the history
					// is written back through the manager instance for that history's userID.
					if (((CodoonApplication) getApplicationContext())
							.getMainService() != null) {

						if (((CodoonApplication) getApplicationContext())
								.getMainService().getCurrentHistory() != null) {
							SportsHistoryManager
									.getInstance(
											SportsUploadActivity.this,
											((CodoonApplication) getApplicationContext())
													.getMainService()
													.getCurrentHistory().userID)
									.setSportsHistory(
											((CodoonApplication) getApplicationContext())
													.getMainService()
													.getCurrentHistory());
						}
					}
					// Result 1 tells the caller that the workout was discarded before the activity
					// closes.
					setResult(1);
					finish();

				}
			});
			builder.setNegativeButton("否", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface arg0, int arg1) {
					mBtnSave.setEnabled(true);
				}
			});
			builder.setOnCancelListener(new DialogInterface.OnCancelListener() {

				@Override
				public void onCancel(DialogInterface arg0) {
					mBtnSave.setEnabled(true);
				}
			});
			AlertDialog dialog = builder.create();
			dialog.show();
			break;
		}
	}

	private void saveSportsData(final boolean isSaveToLocal) {
		new Thread() {
			@Override
			public void run() {
				// isSaveToLocal is true only from the Save button. The Upload path from history
				// skips writing the record.
				if (mIMainService != null && isSaveToLocal) {
					mIMainService.SaveSportsRecord(true);
				}
				GPSMainDAO gpsMainDB = new GPSMainDAO(SportsUploadActivity.this);
				// The returned record is dereferenced at once, so a row with mSportsID must exist.
				GPSTotal mGPSTotal = gpsMainDB.getByID(mSportsID);
				mGPSTotal.location = ConfigManager.getStringValue(
						SportsUploadActivity.this,
						"cityname_config_key");
				// An empty stored city name falls back to a fixed placeholder string.
				if (mGPSTotal.location.equals("")
						|| mGPSTotal.location.length() == 0) {
					mGPSTotal.location = "未知地";
				}
				mGPSTotal.custom_words = mUploadContentText;
				mGPSTotal.is_open = isShare;
				mGPSTotal.version = VisionManager
						.getAppVersionName(SportsUploadActivity.this);
				// TotalTime is divided by 1000 to give seconds, for example 1,800,000 becomes
				// 1800.0.
				mGPSTotal.total_time = mGPSTotal.TotalTime / 1000.0F;
				// Distance over time is scaled by 1000*3600. For example, 5 over 1,800,000 gives
				// 10.0, and a result such as 10.456 rounds half-up to 10.46. A zero TotalTime
				// yields 0 instead of dividing by zero.
				BigDecimal speBigDecimal = new BigDecimal(
						mGPSTotal.TotalTime == 0 ? 0.0
								: mGPSTotal.TotalDistance / mGPSTotal.TotalTime * 1000.0
										* 3600.0);
				mGPSTotal.AverageSpeed = speBigDecimal.setScale(2,
						BigDecimal.ROUND_HALF_UP).floatValue();
				// the Google Maps add-on is only present on devices that support it
				boolean isSuportGoogleMap = true;
				// If the class cannot be loaded, the flag is cleared and is_baidu is sent as 1.
				// Otherwise is_baidu is 0.
				try {
					Class.forName("com.google.android.maps.MapActivity");
				} catch (Exception e) {
					isSuportGoogleMap = false;
				}
				mGPSTotal.is_baidu = !isSuportGoogleMap ? 1 : 0;
				mGPSTotal.offset_text = mGPSTotal.disLocation;
				mGPSTotal.product_id = ConfigManager
						.getImei(SportsUploadActivity.this);
				// Normal maps to 0/0 and Program to 3/0. Target distance and time map to activity
				// 1 with goal type 0 and 1. Every Challenge distance mode maps to 2/0 and every
				// Challenge time mode to 2/1. Any other value keeps 0/0.
				int sportsmode = 0;
				int sportstype = 0;
				switch (SportsMode.getValue(mGPSTotal.sportsMode)) {
				case Normal:
					sportsmode = 0;
					break;
				case Program:
					sportsmode = 3;
					break;
				case Target_Distance:
					sportsmode = 1;
					sportstype = 0;
					break;
				case Target_Time:
					sportsmode = 1;
					sportstype = 1;
					break;
				case Challenge_Riding_Distance:
					sportsmode = 2;
					sportstype = 0;
					break;
				case Challenge_Riding_Time:
					sportsmode = 2;
					sportstype = 1;
					break;
				case Challenge_Run_Distance:
					sportsmode = 2;
					sportstype = 0;
					break;
				case Challenge_Run_Time:
					sportsmode = 2;
					sportstype = 1;
					break;
				case Challenge_Walk_Distance:
					sportsmode = 2;
					sportstype = 0;
					break;
				case Challenge_Walk_Time:
					sportsmode = 2;
					sportstype = 1;
					break;
				case Challenge_Skiing_Distance:
					sportsmode = 2;
					sportstype = 0;
					break;
				case Challenge_Skiing_Time:
					sportsmode = 2;
					sportstype = 1;
					break;
				case Challenge_Skating_Distance:
					sportsmode = 2;
					sportstype = 0;
					break;
				case Challenge_Skating_Time:
					sportsmode = 2;
					sportstype = 1;
					break;
				default:
					break;
				}
				mGPSTotal.activity_type = sportsmode;
				mGPSTotal.goal_type = sportstype;
				mGPSTotal.goal_value = mGPSTotal.goal_value;
				// The helper's space between date and time is replaced with "T" to give
				// ISO-8601-style start and end values.
				mGPSTotal.start_time = DateTimeHelper.get_fullTime_String(
						mGPSTotal.StartDateTime).replace(" ", "T");
				mGPSTotal.end_time = DateTimeHelper.get_fullTime_String(
						mGPSTotal.EndDateTime).replace(" ", "T");
				// The smallest per-km use time is divided by 1000, turning milliseconds into
				// seconds.
				mGPSTotal.highest_speed_perkm = new MileUseTimeDAO(
						SportsUploadActivity.this).getMinUseTime(mGPSTotal.id) / 1000;
				mGPSTotal.usettime_per_km = new MileUseTimeDAO(
						SportsUploadActivity.this).getById(mGPSTotal.id);
				if (mGPSTotal.usettime_per_km != null) {
					// Index 0 becomes distance 1, so each entry is numbered by its kilometre.
					// Speed is one kilometre over useTime in hours: 300,000 ms is 0.0833 h, which
					// gives 12.0. A useTime of 0 produces float Infinity, not an exception.
					for (GPSMilePoint milePoint : mGPSTotal.usettime_per_km) {
						milePoint.distance = milePoint.index + 1;
						milePoint.speed = 1.0F / (milePoint.useTime / 1000.0F / 3600.0F);
					}
				}
				mGPSTotal.history_version = 2;
				// Only @Expose fields are serialized, with names mapped by GPSFieldNamingStrategy.
				GsonBuilder builder = new GsonBuilder();
				builder.excludeFieldsWithoutExposeAnnotation();
				builder.setFieldNamingStrategy(new GPSFieldNamingStrategy())
						.create();
				Gson mGson = builder.create();
				List<GPSPoint> points = new GPSDetailDAO(
						SportsUploadActivity.this).getById(mGPSTotal.id);
				// Each point's time_stamp is the start time plus its tostartcostTime offset. type
				// copies pointflag, except that a last point flagged 1 is sent as 0.
				for (int i = 0; i < points.size(); i++) {
					GPSPoint point = points.get(i);
					point.time_stamp = DateTimeHelper
							.get_fullTime_String(
									mGPSTotal.StartDateTime
											+ (long) point.tostartcostTime).replace(
									" ", "T");
					point.type = point.pointflag;
					if (i == points.size() - 1 && point.pointflag == 1) {
						point.type = 0;
					}
				}
				mGPSTotal.points = points.toArray(new GPSPoint[points.size()]);
				List<GPSEnergy> energs = new GPSEnergyDAO(
						SportsUploadActivity.this).getById(mGPSTotal.id);
				// Energy rows are copied in DAO order into a plain float array for calories_per_m.
				float[] arrayEnergy = new float[energs.size()];
				for (int i = 0; i < energs.size(); i++) {
					arrayEnergy[i] = energs.get(i).energy;
				}
				mGPSTotal.calories_per_m = arrayEnergy;
				// Distance is multiplied by 1000 only after AverageSpeed has been computed from
				// the original value. Moving this line earlier would inflate the speed a
				// thousandfold.
				mGPSTotal.TotalDistance *= 1000.0;
				String gpsJsonStr = mGson.toJson(mGPSTotal, GPSTotal.class);
				Log.v("------gpsJsonStr-----", gpsJsonStr);
				// The JSON goes to the main-thread handler as what 0, so the dialog and HTTP task
				// are started from the UI thread, not from this worker.
				Message message = mStartPostHander.obtainMessage();
				message.what = 0;
				message.obj = gpsJsonStr;
				mStartPostHander.sendMessage(message);

			}
		}.start();
	}

	/**
	 * The handler is built during activity construction on the main thread, so handleMessage runs
	 * on the main looper.
	 */
	private Handler mStartPostHander = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// For an anonymous user, Yes sets the logout flag, closes all activities and starts
			// the welcome screen in a new task. No closes the progress dialog. In SPORTS mode, No
			// then sets result 1, finishes and opens the sports-over screen; otherwise it sets
			// result 0 and stays open.
			if (UserData.GetInstance(getApplicationContext())
					.getIsAnonymousLogin()) {
				new CommonDialog(SportsUploadActivity.this).openYesNoAlertDialog(
						"您尚未登录，是否立即登录?", null,
						new CommonDialog.DialogButtonInterface() {

							@Override
							public void onDialogButtonClick(
									CommonDialog.DialogResult dialogResult) {
								if (dialogResult == CommonDialog.DialogResult.Yes) {
									WelcomeActivity.isLogout = true;
									ActivityViewManager
											.closeAllActivity(getApplicationContext());
									Intent newIntent = new Intent(
											SportsUploadActivity.this,
											WelcomeActivity.class);
									newIntent
											.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
									startActivity(newIntent);
								} else {
									mCommonDialogDialog.closeProgressDialog();
									if (mShowMode == ShowMode.SPORTS) {
										setResult(1);
										finish();
										ShowSportsOver();
									} else {
										setResult(0);
									}

								}
							}
						});
			} else {
				// The whole JSON record is sent as the single "param" parameter, and the reply
				// goes to mPostSportsDataHander.
				IHttpTask taskPostSportsData = new PostSportsDataHttp(
						SportsUploadActivity.this);
				String gpsJsonStr = (String) msg.obj;
				UrlParameterCollection ParameterCollection = new UrlParameterCollection();
				UrlParameter param = new UrlParameter("param", gpsJsonStr);
				ParameterCollection.Add(param);
				taskPostSportsData.AddParameters(ParameterCollection);
				NetUtil.DoHttpTask(SportsUploadActivity.this,
						taskPostSportsData, mPostSportsDataHander);
			}

		}
	};

	private IHttpHandler mPostSportsDataHander = new IHttpHandler() {

		@Override
		public void Respose(Object object) {
			mCommonDialogDialog.closeProgressDialog();
			// Every failure branch below follows one rule. SPORTS mode shows a toast, sets result
			// 1, finishes and opens the sports-over screen. Other modes show a toast, set result 0
			// and leave the activity open so the user can retry.
			if (object == null) {
				if (mShowMode == ShowMode.SPORTS) {
					Toast.makeText(SportsUploadActivity.this, "同步失败!请稍后尝试手动同步。",
							Toast.LENGTH_SHORT).show();
					setResult(1);
					finish();
					ShowSportsOver();
				} else {
					Toast.makeText(SportsUploadActivity.this, "运动数据同步至咕咚网失败!",
							Toast.LENGTH_SHORT).show();
					setResult(0);
				}

			} else if (object instanceof RequestResult) {
				// HTTP 401 sends the user back to the welcome screen with the logout flag set, as
				// the login prompt does.
				if (((RequestResult) object).getStatusCode() == 401) {
					WelcomeActivity.isLogout = true;
					ActivityViewManager
							.closeAllActivity(getApplicationContext());
					Intent newIntent = new Intent(SportsUploadActivity.this,
							WelcomeActivity.class);
					newIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(newIntent);
				} else {
					if (mShowMode == ShowMode.SPORTS) {
						Toast.makeText(SportsUploadActivity.this, "同步失败!请稍后尝试手动同步。",
								Toast.LENGTH_SHORT).show();
						setResult(1);
						finish();
						ShowSportsOver();
					} else {
						Toast.makeText(SportsUploadActivity.this, "运动数据同步至咕咚网失败!",
								Toast.LENGTH_SHORT).show();
						setResult(0);
					}

				}
			} else if (object instanceof TokenErrorJSON) {
				TokenErrorJSON error = (TokenErrorJSON) object;
				// Only these two error codes force a logout. Any other token error is treated as
				// an ordinary failure.
				if (error.error_code == 3003 || error.error_code == 1002) {
					WelcomeActivity.isLogout = true;
					ActivityViewManager
							.closeAllActivity(getApplicationContext());
					Intent newIntent = new Intent(SportsUploadActivity.this,
							WelcomeActivity.class);
					newIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(newIntent);
				} else {
					if (mShowMode == ShowMode.SPORTS) {
						Toast.makeText(SportsUploadActivity.this, "同步失败!请稍后尝试手动同步。",
								Toast.LENGTH_SHORT).show();
						setResult(1);
						finish();
						ShowSportsOver();
					} else {
						Toast.makeText(SportsUploadActivity.this, "运动数据同步至咕咚网失败!",
								Toast.LENGTH_SHORT).show();
						setResult(0);
					}
				}
			} else if (object instanceof ResponseJSON<?>) {
				@SuppressWarnings("unchecked")
				ResponseJSON<PhotoRouteJSON> responseJSON = (ResponseJSON<PhotoRouteJSON>) object;
				// On "OK", the returned route_id is written to the photo rows and the main record,
				// and Update also stores the current user's id and the value 1.
				if (responseJSON.status.equals("OK")) {
					GPSPhotoDAO gpsPhotoDB = new GPSPhotoDAO(
							SportsUploadActivity.this);
					gpsPhotoDB.updatePhotoRoute(mSportsID,
							responseJSON.data.route_id);
					GPSMainDAO gpsMainDB = new GPSMainDAO(
							SportsUploadActivity.this);
					gpsMainDB
							.Update(mSportsID,
									UserData.GetInstance(
											getApplicationContext())
											.GetUserBaseInfo().id, 1,
									responseJSON.data.route_id);
					setResult(1);
					Toast.makeText(SportsUploadActivity.this, "运动数据成功同步至咕咚网!",
							Toast.LENGTH_SHORT).show();
					finish();
					// After a success, only SPORTS mode goes on to the sports-over screen. A
					// history upload simply closes.
					if (mShowMode == ShowMode.SPORTS) {
						ShowSportsOver();
					}
				} else {
					if (mShowMode == ShowMode.SPORTS) {
						Toast.makeText(SportsUploadActivity.this, "同步失败!请稍后尝试手动同步。",
								Toast.LENGTH_SHORT).show();
						setResult(1);
						finish();
						ShowSportsOver();
					} else {
						Toast.makeText(SportsUploadActivity.this, "运动数据同步至咕咚网失败!",
								Toast.LENGTH_SHORT).show();
						setResult(0);
					}
				}
			} else {
				if (mShowMode == ShowMode.SPORTS) {
					Toast.makeText(SportsUploadActivity.this, "同步失败!请稍后尝试手动同步。",
							Toast.LENGTH_SHORT).show();
					setResult(1);
					finish();
					ShowSportsOver();
				} else {
					Toast.makeText(SportsUploadActivity.this, "运动数据同步至咕咚网失败!",
							Toast.LENGTH_SHORT).show();
					setResult(0);
				}
			}
		}
	};

	/**
	 * Reuses this activity's intent, replacing its extras with the application's current tracker
	 * count and the SPORTS ordinal. Callers invoke it right after finish().
	 */
	private void ShowSportsOver() {
		Intent intent = getIntent();
		Bundle bundle = new Bundle();
		bundle.putInt("appusetrackercount_string_key",
				((CodoonApplication) getApplicationContext()).AppUseTrackerCount);
		bundle.putInt("showmode_string_key", ShowMode.SPORTS.ordinal());
		intent.putExtras(bundle);
		if (UserData.GetInstance(getApplicationContext())
				.getIsSupportGoogleMap()) {
			intent.setClass(this, GoogleSportsOverActivity.class);
		} else {
			intent.setClass(this, GoogleSportsOverActivity.class);
		}
		startActivity(intent);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The hardware back key matches the back button: SPORTS mode sets result 0 before
		// finishing, and HISTORY leaves the result untouched.
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			if (mShowMode == ShowMode.SPORTS) {
				this.setResult(0);
			}
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
	}

}

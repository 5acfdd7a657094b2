/*
 * Shows the summary of one recorded workout: it loads the main record by the id in the launching
 * intent, fills the time, distance, speed, pace and energy labels, picks title images, and draws
 * the track as overlays on a MapView. Track points come from the local detail table, or else are
 * fetched over HTTP by route id, stored on a worker thread, and then re-read and drawn on the main
 * thread by messageHandler. The min/max latitude and longitude gathered while drawing drive
 * SelfAdaptionMapView, which centres the map and zooms out until the track fits; the resulting
 * zoomLevel is reapplied in onResume. Uploading builds JSON off the main thread, posts it, and on
 * success marks the record uploaded and opens the share screen with request code 6. Sharing goes
 * through a system chooser with a screenshot file, the WeChat SDK with an in-memory screenshot, or
 * QQ, where a stored token is reused or a login runs before a chain of requests guarded by a
 * 30-second timeout.
 */
package com.lenovo.gps.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;
import com.google.android.maps.Projection;
import com.lenovo.gps.R;
import com.lenovo.gps.bean.GPSEnergy;
import com.lenovo.gps.bean.GPSMilePoint;
import com.lenovo.gps.bean.GPSPhoto;
import com.lenovo.gps.bean.GPSPoint;
import com.lenovo.gps.bean.GPSTotal;
import com.lenovo.gps.bean.PhotoRouteJSON;
import com.lenovo.gps.bean.QQShareSource;
import com.lenovo.gps.bean.ResponseJSON;
import com.lenovo.gps.bean.ShowMode;
import com.lenovo.gps.bean.SportsMode;
import com.lenovo.gps.bean.SportsType;
import com.lenovo.gps.bean.TokenErrorJSON;
import com.lenovo.gps.bean.UserConfig;
import com.lenovo.gps.dao.GPSDetailDAO;
import com.lenovo.gps.dao.GPSEnergyDAO;
import com.lenovo.gps.dao.GPSMainDAO;
import com.lenovo.gps.dao.GPSPhotoDAO;
import com.lenovo.gps.dao.MileUseTimeDAO;
import com.lenovo.gps.dao.UserExternalTokenDAO;
import com.lenovo.gps.http.IHttpHandler;
import com.lenovo.gps.http.IHttpTask;
import com.lenovo.gps.http.RequestResult;
import com.lenovo.gps.http.UrlParameter;
import com.lenovo.gps.http.UrlParameterCollection;
import com.lenovo.gps.httplogic.GetQQSharePhotoHttp;
import com.lenovo.gps.httplogic.PostSportsDataHttp;
import com.lenovo.gps.httplogic.SportsHistoryDetailHttp;
import com.lenovo.gps.logic.ActivityViewManager;
import com.lenovo.gps.logic.ConfigManager;
import com.lenovo.gps.logic.JOSNHelper;
import com.lenovo.gps.logic.NetUtil;
import com.lenovo.gps.logic.TrackerOverlay;
import com.lenovo.gps.logic.UserConfigManager;
import com.lenovo.gps.logic.UserData;
import com.lenovo.gps.util.CommonDialog;
import com.lenovo.gps.util.DateTimeHelper;
import com.lenovo.gps.util.FilePathConstants;
import com.lenovo.gps.util.ScreenShot;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXImageObject;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.platformtools.Util;
import com.tencent.open.HttpStatusException;
import com.tencent.open.NetworkUnavailableException;
import com.tencent.tauth.IRequestListener;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.math.BigDecimal;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 谷歌地图页面
 * 
 * */
public class GoogleSportsOverActivity extends MapActivity implements
		View.OnClickListener {

	private TextView mSportsOverButton;// 确定
	private TextView mReturnBackButton;// 返回
	private TextView mBtnUpload;// 上传
	private TextView mShareButton; // 分享按钮
	/**
	 * Opens the picture-sharing screen; initViewValue hides it when the workout has no photos
	 * awaiting upload.
	 */
	private LinearLayout mSharePictureButton;
	private TextView mSportsTimeTextView;// 跑步时间
	private TextView mSportsDistanceTextView;// 跑步距离
	private TextView mAverageSpeedTextView;// 平均速度
	private TextView mEnergyTextView;// 跑步能量
	private TextView mStepSpeedTextView; // 步速
	private TextView mFastSpeedTextView; // 最快速度
	private TextView mTitleTextView; // 标题
	/**
	 * Holds either the challenge failure image or one of three encouragement images, chosen by
	 * distance in initViewValue.
	 */
	private ImageView mChallengeTitleTextView; // 挑战
	private TextView mCommonTitleTextView; // 一般情况跑步记录
	/**
	 * Visible only for a successful challenge; for ordinary workouts its background is cleared and
	 * it is hidden.
	 */
	private ImageView mMedalsImageView;

	private TextView txtCaloriesToFood;
	/**
	 * Receives every overlay added by the set*Point and set*Route helpers; a tap on it opens the
	 * history detail screen.
	 */
	public MapView mMapView; // 谷歌地图
	private MapController mMapController;

	/**
	 * Visible only while the track is being downloaded; messageHandler hides it again.
	 */
	private ProgressBar mMapProgressBar;

	/**
	 * Read from the launching intent; SPORTS sets up the just-finished view and HISTORY the
	 * history view with upload and share state.
	 */
	private ShowMode mShowMode;
	/**
	 * Loaded in initViewValue; after a successful upload its IsUpload and route_id are updated in
	 * memory so onResume and the share paths see the new state without rereading the table.
	 */
	private GPSTotal mGPSTotal;
	/**
	 * Local workout id from the intent; it keys every DAO query and is stamped onto every row
	 * inserted from a downloaded route.
	 */
	private int mSportsID;
	/**
	 * Request code checked in onActivityResult; result code 1 for it shows the record as uploaded.
	 */
	private int mUploadDataRequest = 101;

	private LinearLayout mShareLinearLayout;
	private LinearLayout mShareWeiboButton;
	private LinearLayout mShareWeiXinButton;
	private LinearLayout mShareQQButton;

	/**
	 * Created on each QQ share tap; the login and request listeners use it later, so it must be
	 * set before shareQQ runs.
	 */
	private Tencent mTencent;
	/**
	 * Side length in pixels of the square thumbnail sent with WeChat image messages.
	 */
	private static final int THUMB_SIZE = 150;

	/**
	 * Progress dialog shared by the upload and QQ share flows; it is not cancelable, so only the
	 * response handlers, the login prompt or the share timer close it.
	 */
	private CommonDialog mCommonDialogDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 设为无标题
		if (!((CodoonApplication) getApplicationContext()).IS_MeiZu_Version) {
			Window window = getWindow();
			// requestWindowFeature has to come before setContentView, which is why the title is
			// dropped here and the layout is set afterwards.
			requestWindowFeature(Window.FEATURE_NO_TITLE);
		}
		setContentView(R.layout.googlesportsover);

		// Both extras are read unconditionally; getExtras returns null when the intent carries
		// none, so callers must always supply them.
		Bundle bundle = getIntent().getExtras();
		mSportsID = bundle.getInt("appusetrackercount_string_key");
		// ShowMode.getValue turns the ordinal sent by the caller back into the enum; this screen
		// itself sends ShowMode.HISTORY.ordinal() when it opens other screens.
		mShowMode = ShowMode.getValue(bundle
				.getInt("showmode_string_key"));

		// 确定按钮
		this.mSportsOverButton = (TextView) findViewById(R.id.sportsover_btn_ok);
		this.mSportsOverButton.setOnClickListener(this);

		// 返回键
		this.mReturnBackButton = (TextView) findViewById(R.id.sportsover_btn_returnback);
		this.mReturnBackButton.setOnClickListener(this);

		// 上传按钮
		this.mBtnUpload = (TextView) findViewById(R.id.sportsover_btn_upload);
		this.mBtnUpload.setOnClickListener(this);

		// 分享按钮
		this.mShareButton = (TextView) findViewById(R.id.sportsover_btn_share);
		this.mShareButton.setOnClickListener(this);

		this.mSharePictureButton = (LinearLayout) findViewById(R.id.sportsover_lyt_sharepicture);
		this.mSharePictureButton.setOnClickListener(this);

		// 跑步时间
		this.mSportsTimeTextView = (TextView) findViewById(R.id.sportsover_txt_sportstime);

		// 跑步距离
		this.mSportsDistanceTextView = (TextView) findViewById(R.id.sportsover_txt_sportsdistance);

		// 平均速度
		this.mAverageSpeedTextView = (TextView) findViewById(R.id.sportsover_txt_averagespeed);

		// 跑步能量
		this.mEnergyTextView = (TextView) findViewById(R.id.sportsover_txt__eneryburn);

		// 标题
		this.mTitleTextView = (TextView) findViewById(R.id.sportsover_title);
		this.mChallengeTitleTextView = (ImageView) findViewById(R.id.sportsover_subtitle_challenge);
		this.mCommonTitleTextView = (TextView) findViewById(R.id.sportsover_subtitle_common);
		this.mMedalsImageView = (ImageView) findViewById(R.id.sportsover_img_medals);

		// 步频
		this.mStepSpeedTextView = (TextView) findViewById(R.id.sportsover_txt_stepspeed);

		// 最快速度
		this.mFastSpeedTextView = (TextView) findViewById(R.id.sportsover_txt_fastspeed);

		this.mMapProgressBar = (ProgressBar) findViewById(R.id.googlesportsover_map_progressBar);

		// 谷歌地图
		this.mMapView = (MapView) findViewById(R.id.googlesportsover_googlemapview);
		this.mMapController = mMapView.getController();
		this.mMapView.setStreetView(true);
		// Starts at the default zoom of 16; SelfAdaptionMapView later lowers it until the track
		// fits and stores the result back in zoomLevel.
		this.mMapController.setZoom(zoomLevel);

		// 点击地图打开轨迹详情
		this.mMapView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View arg0, MotionEvent event) {

				// 触发事件
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					// Taps are ignored while the route download runs, so the detail screen opens
					// only after messageHandler has cleared isLoadingData.
					if (!isLoadingData) {
						Intent intent = new Intent();
						intent.setClass(GoogleSportsOverActivity.this,
								HistoryDetailTabActivity.class);

						Bundle bundle = new Bundle();
						bundle.putInt("appusetrackercount_string_key",
								mSportsID);
						bundle.putInt("showmode_string_key",
								ShowMode.HISTORY.ordinal());

						intent.putExtras(bundle);
						startActivity(intent);
					}
				}

				// Returning false leaves the event to the MapView, so panning and zooming still
				// work alongside the tap.
				return false;
			}
		});

		this.mShareLinearLayout = (LinearLayout) findViewById(R.id.googlesportsover_lyt_share);
		// Under IS_MeiZu_Version the share row is hidden and the same actions are offered through
		// the options menu instead.
		if (((CodoonApplication) getApplicationContext()).IS_MeiZu_Version) {
			this.mShareLinearLayout.setVisibility(View.GONE);
		} else {
			this.mShareLinearLayout.setVisibility(View.VISIBLE);
		}

		this.mShareWeiXinButton = (LinearLayout) findViewById(R.id.sportsover_lyt_shareweixin);
		this.mShareWeiXinButton.setOnClickListener(this);

		this.mShareWeiboButton = (LinearLayout) findViewById(R.id.sportsover_lyt_shareweibo);
		this.mShareWeiboButton.setOnClickListener(this);

		this.mShareQQButton = (LinearLayout) findViewById(R.id.sportsover_lyt_shareqq);
		this.mShareQQButton.setOnClickListener(this);

		// The WeChat API object is registered with APP_ID here, before either share path calls
		// isWXAppInstalled or sendReq.
		api = WXAPIFactory.createWXAPI(this, APP_ID, true);
		api.registerApp(APP_ID);

		// Runs after every view is bound, because it writes to them and may start the route
		// download.
		initViewValue();

		// 重新定位一下地图
		mHander.sendMessageDelayed(mHander.obtainMessage(), 100);

		this.mCommonDialogDialog = new CommonDialog(this);
		// Not cancelable, so the user cannot dismiss the dialog while an upload or share request
		// is still running.
		this.mCommonDialogDialog.setCancelable(false);
	}

	@Override
	public void onClick(View view) {

		switch (view.getId()) {

		// 返回键
		case R.id.sportsover_btn_returnback:

			// 确定按钮
		case R.id.sportsover_btn_ok: {
			GoogleSportsOverActivity.this.finish();
			break;
		}

			// 上传按钮
		case R.id.sportsover_btn_upload: {

			// Upload is refused while the main service is still recording this same workout,
			// detected by matching mSportsID against the application's AppUseTrackerCount.
			if (((CodoonApplication) getApplicationContext())
					.getMainService() != null
					&& ((CodoonApplication) getApplicationContext())
							.getMainService().getIsSportsRuning()
					&& mSportsID == ((CodoonApplication) getApplicationContext()).AppUseTrackerCount) {
				Toast.makeText(this, "此次运动正在进行中，不能上传运动数据!",
						Toast.LENGTH_SHORT).show();
			} else {
				// The dialog opened here is closed by mPostSportsDataHander, or by the No branch
				// of the anonymous-login prompt in mStartPostHander.
				mCommonDialogDialog.openProgressDialog("正在上传...");
				saveSportsData(false);
			}
			break;
		}

		// 分享按钮
		case R.id.sportsover_btn_share: {

			// Passes the user's stored token site list to ShareActivity; request code 6 lets
			// onActivityResult show the record as shared when ShareActivity returns result 6.
			UserExternalTokenDAO dao = new UserExternalTokenDAO(this);
			ArrayList<String> weibo_sites = dao
					.getTokens(UserData.GetInstance(this).GetUserBaseInfo().id);
			Intent newIntent = new Intent(this, ShareActivity.class);
			newIntent.putStringArrayListExtra("key_weibo_sites", weibo_sites);
			newIntent.putExtra("appusetrackercount_string_key", mGPSTotal.id);
			newIntent.putExtra("key_routeid_value", mGPSTotal.route_id);
			newIntent.putExtra("showmode_string_key",
					ShowMode.HISTORY.ordinal());
			this.startActivityForResult(newIntent, 6);

			break;
		}

		case R.id.sportsover_lyt_sharepicture: {

			// Anonymous users must log in before sharing pictures.
			if (UserData.GetInstance(getApplicationContext())
					.getIsAnonymousLogin()) {
				CommonDialog mCommonDialog = new CommonDialog(this);
				mCommonDialog.openYesNoAlertDialog("您尚未登录，是否立即登录?", null,
						new CommonDialog.DialogButtonInterface() {

							@Override
							public void onDialogButtonClick(
									CommonDialog.DialogResult dialogResult) {
								if (dialogResult == CommonDialog.DialogResult.Yes) {
									// Sets WelcomeActivity.isLogout, closes every tracked
									// activity, then starts WelcomeActivity in a new task so the
									// user lands on the login flow.
									WelcomeActivity.isLogout = true;
									GoogleSportsOverActivity.this.finish();
									ActivityViewManager
											.closeAllActivity(getApplicationContext());
									Intent newIntent = new Intent(
											GoogleSportsOverActivity.this,
											WelcomeActivity.class);
									newIntent
											.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
									GoogleSportsOverActivity.this
											.startActivity(newIntent);
								}
							}
						});
			} else {
				// Reads the upload flag fresh from the main table rather than from mGPSTotal.
				GPSMainDAO mainDB = new GPSMainDAO(this);
				GPSTotal total = mainDB.getByID(mSportsID);
				// Picture sharing is allowed only once IsUpload is non-zero.
				if (total.IsUpload == 0) {
					Toast.makeText(this, "请先上传运动数据后,再分享图片",
							Toast.LENGTH_SHORT).show();
				} else {
					Intent intent = new Intent();
					intent.setClass(GoogleSportsOverActivity.this,
							SharePictureActivity.class);

					Bundle bundle = new Bundle();
					bundle.putInt("appusetrackercount_string_key", mSportsID);
					bundle.putInt("showmode_string_key", mShowMode.ordinal());

					intent.putExtras(bundle);
					startActivity(intent);
				}
			}

			break;
		}

		case R.id.sportsover_lyt_shareweibo: {

			// ScreenShot.shoot saves an image of the scroll view under the share photos path and
			// returns its file path, which is attached as EXTRA_STREAM.
			String imagePath = ScreenShot.shoot(
					findViewById(R.id.sportsover_scrollview),
					FilePathConstants.getSharePhotosPath(this));

			Intent newintent = new Intent(Intent.ACTION_SEND);
			newintent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			newintent.putExtra(Intent.EXTRA_STREAM,
					Uri.fromFile(new File(imagePath)));
			newintent.putExtra(Intent.EXTRA_TEXT, createDescription());
			newintent.putExtra(Intent.EXTRA_SUBJECT, "乐疯跑");
			newintent.setType("image/*");
			// The chooser lets the user pick any app that accepts an image with text and subject.
			startActivity(Intent.createChooser(newintent, "分享方式"));

			break;
		}

		case R.id.sportsover_lyt_shareweixin: {

			// Takes an in-memory bitmap of the scroll view; a null result skips the whole share
			// without a message.
			Bitmap bmp = ScreenShot.takeScreenShot(findViewById(R.id.sportsover_scrollview));
			if (bmp != null) {
				// Without the WeChat app installed, a dialog offers to open the download page in a
				// browser.
				if (!api.isWXAppInstalled()) {
					// 需要下载
					AlertDialog.Builder builder = new AlertDialog.Builder(
							GoogleSportsOverActivity.this);
					builder.setTitle("温馨提示");
					builder.setMessage("您尚未安装微信,需要安装吗?");

					builder.setPositiveButton("安装",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface arg0,
										int arg1) {

									Intent browserIntent = new Intent(
											Intent.ACTION_VIEW,
											Uri.parse(url));
									startActivity(browserIntent);

								}
							});

					builder.setNegativeButton("取消",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface arg0,
										int arg1) {

								}
							});

					builder.create().show();
				} else {
					// 检查微信版本支持API
					if (!api.isWXAppSupportAPI()) {
						// 需要提升版本
						Toast.makeText(GoogleSportsOverActivity.this,
								"请安装微信4.0版本!", Toast.LENGTH_SHORT).show();
					} else {
						// The full screenshot becomes the message body and a scaled copy its
						// thumbnail; the copy is made before bmp.recycle, because a recycled
						// bitmap can no longer be read.
						WXImageObject imgObj = new WXImageObject(bmp);
						WXMediaMessage msg = new WXMediaMessage();
						msg.mediaObject = imgObj;
						msg.description = createDescription();

						Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp,
								THUMB_SIZE, THUMB_SIZE, true);
						bmp.recycle();
						msg.thumbData = Util.bmpToByteArray(thumbBmp, true);

						SendMessageToWX.Req req = new SendMessageToWX.Req();
						// buildTransaction gives each request a distinct id made of the type and
						// the current millisecond time.
						req.transaction = buildTransaction("img");
						req.message = msg;
						api.sendReq(req);
					}
				}
			}
			break;
		}

		case R.id.sportsover_lyt_shareqq: {

			// With no network the toast is shown and the break leaves the switch at once.
			if (!NetUtil.isNetEnable(GoogleSportsOverActivity.this)) {
				Toast.makeText(GoogleSportsOverActivity.this, "网络不可用!",
						Toast.LENGTH_SHORT).show();
				break;
			}

			mTencent = Tencent.createInstance("YOUR_QQ_APP_ID",
					getApplicationContext());
			UserConfig userConfig = UserConfigManager.getInstance(
					getApplicationContext()).getUserConfig();
			// A non-empty stored token is reused directly; otherwise login runs and
			// BaseUiListener.onComplete stores the new token and then calls shareQQ.
			if (userConfig.qqToken.length() > 0) {
				mTencent.setAccessToken(userConfig.qqToken,
						userConfig.qqExpiresin);
				mTencent.setOpenId(userConfig.qqOpenid);
				shareQQ();
			} else {
				IUiListener listener = new BaseUiListener() {
					@Override
					protected void doComplete(JSONObject values) {
					}
				};

				String scope = "get_user_info,get_simple_userinfo,get_user_profile,get_app_friends,add_share,add_topic,list_album,upload_pic,add_album,set_user_face,get_vip_info,get_vip_rich_info,get_intimate_friends_weibo,match_nick_tips_weibo";

				mTencent.login(this, scope, listener);

			}
			break;
		}

		default:
			break;
		}
	}

	/**
	 * Starts the QQ share chain: a simple user-info request, then GetQQSharePhotoHttp for the
	 * share URL and image, then share/add_share. mTencent must already hold a token and open id.
	 */
	public void shareQQ() {

		this.mCommonDialogDialog.openProgressDialog("正在分享到QQ空间,请稍候...");
		// isSharing plus a message on mTimeHandler 30 seconds later act as a timeout;
		// removeMessages first drops any timer from an earlier attempt so only the newest one
		// counts.
		isSharing = true;
		mTimeHandler.removeMessages(0);
		mTimeHandler.sendEmptyMessageDelayed(0, 30000);

		mTencent.requestAsync("user/get_simple_userinfo", null,
				"GET", new UserInfoApiListener(), null);
	}

	/**
	 * Handles the user-info reply: a non-zero ret treats the stored token as unusable and, through
	 * mHandler message 0, runs QQ login again; ret 0 goes on to fetch the share content for
	 * mGPSTotal.route_id.
	 */
	private class UserInfoApiListener implements IRequestListener {
		@Override
		public void onComplete(JSONObject response, Object state) {

			int code = -1;
			try {
				// getInt throws JSONException when ret is missing; that case only prints the
				// trace, so the progress dialog stays open until the 30-second timer closes it.
				code = response.getInt("ret");
				if (code != 0) {
					mCommonDialogDialog.closeProgressDialog();
					// Posting to mHandler moves the login call onto the thread that created
					// mHandler, the main thread.
					mHandler.sendEmptyMessage(0);
				} else {
					IHttpTask taskRoute = new GetQQSharePhotoHttp(
							GoogleSportsOverActivity.this);

					// The route id is embedded in a JSON string sent as the single parameter named
					// param; a route id of abc gives {"route_id":"abc"}.
					UrlParameter para = new UrlParameter(
							"param", "{\"route_id\":\""
									+ mGPSTotal.route_id + "\"}");
					UrlParameterCollection urlParameters = new UrlParameterCollection();
					urlParameters.Add(para);

					taskRoute.AddParameters(urlParameters);
					NetUtil.DoHttpTask(GoogleSportsOverActivity.this,
							taskRoute, mGETPhotoHander);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		/**
		 * Transport failures are not handled in these callbacks; mTimeHandler is what eventually
		 * closes the dialog and reports the failure.
		 */
		@Override
		public void onIOException(IOException e, Object state) {

		}

		@Override
		public void onMalformedURLException(MalformedURLException e,
				Object state) {

		}

		@Override
		public void onJSONException(JSONException e, Object state) {

		}

		protected void doComplete(JSONObject response, Object state) {

		}

		@Override
		public void onConnectTimeoutException(ConnectTimeoutException arg0,
				Object arg1) {

		}

		@Override
		public void onSocketTimeoutException(SocketTimeoutException arg0,
				Object arg1) {

		}

		@Override
		public void onUnknowException(Exception arg0, Object arg1) {

		}

		@Override
		public void onHttpStatusException(HttpStatusException arg0, Object arg1) {

		}

		@Override
		public void onNetworkUnavailableException(
				NetworkUnavailableException arg0, Object arg1) {

		}
	}

	/**
	 * Receives the share-content reply; on status OK it posts share/add_share with a title from
	 * createQQContent, the returned url, the image only when it is non-empty, and type 4. Any
	 * other result closes the dialog but leaves isSharing set, so the timer still shows the
	 * failure toast when it fires.
	 */
	private IHttpHandler mGETPhotoHander = new IHttpHandler() {

		@SuppressWarnings({ "rawtypes", "unchecked" })
		@Override
		public void Respose(Object object) {
			if (object != null) {
				if (object instanceof ResponseJSON) {
					ResponseJSON<QQShareSource> qqJson = (ResponseJSON) object;

					if (qqJson.status.equals("OK")) {
						Bundle parmas = new Bundle();
						parmas.putString("title", createQQContent());
						parmas.putString("url", qqJson.data.url);

						if (qqJson.data.image != null
								&& qqJson.data.image.length() > 0) {
							parmas.putString("images", qqJson.data.image);
						}
						parmas.putString("type", "4");
						mTencent.requestAsync("share/add_share",
								parmas, "POST",
								new BaseApiListener(), null);

					} else {
						mCommonDialogDialog.closeProgressDialog();
					}
				} else {
					mCommonDialogDialog.closeProgressDialog();
				}

			} else {
				mCommonDialogDialog.closeProgressDialog();
			}
		}
	};

	// 地图延时自适应轨迹范围
	private Handler mHander = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Runs on the main thread after the delay posted in onCreate.
			SelfAdaptionMapView();
		}
	};

	/**
	 * Returns the type followed by the current millisecond time, or the time alone when type is
	 * null; at time 1234 ms, "img" gives img1234.
	 */
	private String buildTransaction(final String type) {
		return (type == null) ? String.valueOf(System.currentTimeMillis())
				: type + System.currentTimeMillis();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Result 1 on request 101 disables the upload button and asks the history list, if its
		// activity instance exists, to refresh this workout's row.
		if (mUploadDataRequest == requestCode && resultCode == 1) {
			mBtnUpload.setText("已上传");
			mBtnUpload.setEnabled(false);

			// 刷新历史列表数据
			if (SportsHistoryActivity.getInstance() != null) {
				SportsHistoryActivity mActivity = (SportsHistoryActivity) SportsHistoryActivity
						.getInstance();
				mActivity.refreshData(mSportsID);
			}
		}

		// ShareActivity returning 6 on request 6 hides the share button and shows the upload
		// button disabled with the shared text.
		if (requestCode == 6 && resultCode == 6) {
			mShareButton.setVisibility(View.GONE);
			mBtnUpload.setVisibility(View.VISIBLE);
			mBtnUpload.setText("已分享");
			mBtnUpload.setEnabled(false);
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Each of these helpers adds one TrackerOverlay to the map's overlay list; the mode value
	 * picks the kind of mark, with setStartPoint passing 1, setRoute 2, setEndPoint 3, the
	 * setOneMilePoint overloads 5 and setDottedRoute 6.
	 */
	private void setStartPoint(GeoPoint mgp1, GeoPoint mgp2) {

		int mode = 1;
		TrackerOverlay mOverlay = new TrackerOverlay(mgp1, mgp2, mode);
		List<Overlay> overlays = mMapView.getOverlays();
		overlays.add(mOverlay);
	}

	private void setEndPoint(GeoPoint mgp1, GeoPoint mgp2) {
		int mode = 3;
		TrackerOverlay mOverlay = new TrackerOverlay(mgp1, mgp2, mode);
		List<Overlay> overlays = mMapView.getOverlays();
		overlays.add(mOverlay);
	}

	// 标记短线轨迹
	private void setDottedRoute(GeoPoint mgp1, GeoPoint mgp2) {
		int mode = 6;
		TrackerOverlay mOverlay = new TrackerOverlay(mgp1, mgp2, mode);
		List<Overlay> overlays = mMapView.getOverlays();
		overlays.add(mOverlay);
	}

	private void setRoute(GeoPoint mgp1, GeoPoint mgp2) {
		int mode = 2;
		TrackerOverlay mOverlay = new TrackerOverlay(mgp1, mgp2, mode);
		List<Overlay> overlays = mMapView.getOverlays();
		overlays.add(mOverlay);
	}

	/**
	 * Uses the same point as both ends and passes this activity and the kilometre data on to
	 * TrackerOverlay.
	 */
	private void setOneMilePoint(GeoPoint gp, GPSMilePoint milePoint) {
		int mode = 5;

		TrackerOverlay mOverlay = new TrackerOverlay(gp, gp, mode,
				GoogleSportsOverActivity.this, milePoint);
		List<Overlay> overlays = mMapView.getOverlays();
		overlays.add(mOverlay);
	}

	private void setOneMilePoint(GeoPoint gp, int index) {
		int mode = 5;

		TrackerOverlay mOverlay = new TrackerOverlay(gp, gp, mode,
				GoogleSportsOverActivity.this, index);
		List<Overlay> overlays = mMapView.getOverlays();
		overlays.add(mOverlay);
	}

	/**
	 * Required by MapActivity; false reports that no route information is being displayed.
	 */
	protected boolean isRouteDisplayed() {
		return false;
	}

	@Override
	protected void onResume() {
		super.onResume();

		// QQ share is offered only once the record is uploaded; checking here updates it when the
		// user comes back from the upload or share screens.
		if (mGPSTotal.IsUpload == 1) {
			mShareQQButton.setVisibility(View.VISIBLE);
		} else {
			mShareQQButton.setVisibility(View.GONE);
		}

		MapController mapController = mMapView.getController();

		// Centres on the middle of the track's bounding box in microdegrees; latitudes 30.0 and
		// 30.2 give 30.1 * 1E6 = 30100000. Before any track is drawn all bounds are 0, so this
		// centres on 0,0.
		Double lat1 = ((min_y + max_y) / 2) * 1E6;
		Double lng1 = ((min_x + max_x) / 2) * 1E6;

		GeoPoint geoPoint = new GeoPoint(lat1.intValue(), lng1.intValue());

		// Reapplies the zoom that SelfAdaptionMapView stored after fitting the track.
		mapController.setZoom(zoomLevel);
		mapController.animateTo(geoPoint);
	}

	/**
	 * Fits the view to the track: centres on the bounding-box middle, then zooms out one step at a
	 * time while the west edge lies left of the top-left corner, then while the north edge lies
	 * above it. Only that corner is tested; with the centre at the box middle, the east and south
	 * edges lie about as far from the centre as the west and north ones.
	 */
	private void SelfAdaptionMapView() {

		// Zero bounds mean loadRoute has not drawn any point yet, so there is nothing to fit.
		if (min_y == 0 || min_x == 0) {
			return;
		}

		try {
			// This projection serves the first corner reading only; inside the loops it is fetched
			// again after each zoom change so the corner reflects the new zoom.
			Projection proj = mMapView.getProjection();

			MapController mapController = mMapView.getController();
			Double lat1 = ((min_y + max_y) / 2) * 1E6;
			Double lng1 = ((min_x + max_x) / 2) * 1E6;

			GeoPoint geoPoint = new GeoPoint(lat1.intValue(), lng1.intValue());

			mapController.setCenter(geoPoint);

			// 屏幕左上角对应的经纬度
			GeoPoint geoFromPix = proj.fromPixels(0, 0);

			// Corner coordinates are turned back from microdegrees into degrees to compare with
			// the bounds, which loadRoute keeps in degrees.
			double pix_lng = geoFromPix.getLongitudeE6() / 1E6;
			double pix_lat = geoFromPix.getLatitudeE6() / 1E6;

			int tryCount = 0;

			// 逐级缩小地图，直到轨迹范围进入可视区域
			while (min_x < pix_lng) {
				System.out.println("缩小地图1:" + min_x + "," + pix_lng);
				mapController.setZoom(mMapView.getZoomLevel() - 1);
				mapController.setCenter(geoPoint);

				pix_lng = mMapView.getProjection().fromPixels(0, 0)
						.getLongitudeE6() / 1E6;
				pix_lat = mMapView.getProjection().fromPixels(0, 0)
						.getLatitudeE6() / 1E6;

				tryCount++;

				// The cap ends the loop after 21 zoom-outs even if the edge never comes into view,
				// for instance once setZoom can go no lower.
				if (tryCount >= 21) {
					break;
				}
			}

			tryCount = 0;

			// Latitude grows northward, so max_y above the corner latitude means the north edge is
			// still cut off.
			while (max_y > pix_lat) {
				System.out.println("缩小地图2");
				mapController.setZoom(mMapView.getZoomLevel() - 1);
				mapController.setCenter(geoPoint);

				pix_lat = mMapView.getProjection().fromPixels(0, 0)
						.getLatitudeE6() / 1E6;

				tryCount++;

				if (tryCount >= 21) {
					break;
				}
			}

			mMapController.animateTo(geoPoint);
			mMapController.setCenter(geoPoint);

			// Saved so onResume can restore the fitted zoom.
			zoomLevel = mMapView.getZoomLevel();

		} catch (Exception ex) {

		}
	}

	/**
	 * Created and registered in onCreate; used by both the share button and the options-menu path.
	 */
	private IWXAPI api;
	String APP_ID = "YOUR_WEIXIN_APP_ID";
	/**
	 * Opened in a browser when the WeChat app is not installed.
	 */
	private String url = "http://weixin.qq.com/cgi-bin/readtemplate?uin=&stype=11000100&promote=&fr=&ADTAG=&check=false&nav=download&t=weixin_download_list&loc=readtemplate,weixin,body,3";

	/**
	 * True from the start of the route download until messageHandler has drawn the track; the map
	 * tap handler ignores taps while it is set.
	 */
	private boolean isLoadingData = false;

	// 标记
	private double min_x = 0, max_x = 0;// x坐标，即经度的最大值和最小值；
	private double min_y = 0, max_y = 0;// y坐标，即纬度的最小值和最大值

	/**
	 * Written back by SelfAdaptionMapView and reapplied in onResume.
	 */
	private int zoomLevel = 16;// 默认的地区缩放级别

	/**
	 * Builds the QQ share title from the stored city name, a word for the sport type and the text
	 * already shown in the distance, speed and energy labels, so it must run after initViewValue
	 * has filled them.
	 */
	private String createQQContent() {
		String cityName = ConfigManager.getStringValue(GoogleSportsOverActivity.this,
				"cityname_config_key");
		// An empty stored city falls back to a fixed place text.
		if (cityName.equals("") || cityName.length() == 0) {
			cityName = "未知地";
		}

		StringBuilder stringBuilder = new StringBuilder();
		stringBuilder.append("我在");
		stringBuilder.append("[" + cityName + "]");
		stringBuilder.append("用#乐疯跑#完成");

		if (mGPSTotal != null) {
			// Types other than walk, run and riding add no activity word.
			switch (SportsType.getValue(mGPSTotal.sportsType)) {
			case Walk: {
				stringBuilder.append("走路");
				break;
			}

			case Run: {
				stringBuilder.append("跑步");
				break;
			}

			case Riding: {
				stringBuilder.append("骑行");
				break;
			}
			default:
				break;
			}
		}

		stringBuilder.append(mSportsDistanceTextView.getText().toString()
				+ "公里,");

		stringBuilder.append("用时");

		int min = 0;
		if (mGPSTotal != null) {
			// TotalTime is in milliseconds and integer division truncates, so 125000 ms gives 2
			// minutes.
			min = mGPSTotal.TotalTime / 60000;
		}
		stringBuilder.append(String.valueOf(min) + "分钟,");
		stringBuilder.append("速度");
		stringBuilder.append(mAverageSpeedTextView.getText().toString());
		stringBuilder.append("公里/小时,");
		stringBuilder.append(mEnergyTextView.getText().toString());
		stringBuilder.append("大卡。");

		return stringBuilder.toString();
	}

	/**
	 * 创建分享信息
	 */
	private String createDescription() {
		// Same shape as createQQContent but without the city, with the activity word only when
		// mGPSTotal is loaded, and with a closing invitation; it is the text for the chooser and
		// WeChat shares.
		StringBuilder stringBuilder = new StringBuilder();
		stringBuilder.append("我刚使用#乐疯跑#完成追踪");

		if (mGPSTotal != null) {
			switch (SportsType.getValue(mGPSTotal.sportsType)) {
			case Walk: {
				stringBuilder.append("走路");
				break;
			}

			case Run: {
				stringBuilder.append("跑步");
				break;
			}

			case Riding: {
				stringBuilder.append("骑行");
				break;
			}
			default:
				break;
			}

			stringBuilder.append("运动");
		}

		stringBuilder.append(mSportsDistanceTextView.getText().toString()
				+ "公里,");

		stringBuilder.append("用时");

		int min = 0;
		if (mGPSTotal != null) {
			min = mGPSTotal.TotalTime / 60000;
		}
		stringBuilder.append(String.valueOf(min) + "分钟,");
		stringBuilder.append("平均速度");
		stringBuilder.append(mAverageSpeedTextView.getText().toString());
		stringBuilder.append("公里/小时,");
		stringBuilder.append("燃烧");
		stringBuilder.append(mEnergyTextView.getText().toString());
		stringBuilder.append("大卡。");

		stringBuilder.append("快来和我一起运动吧！");

		return stringBuilder.toString();
	}

	/**
	 * Fills the summary from the main record and then loads the track. The statistics block
	 * computes mDistance, which the medal choice reuses, and the route step comes last so overlays
	 * and bounds are built after the labels are set.
	 */
	private void initViewValue() {

		// 获取运动主数据信息
		GPSMainDAO gpsMainDB = new GPSMainDAO(this);
		// The mode switch and the route step read this record without a null check, so mSportsID
		// must name an existing row.
		this.mGPSTotal = gpsMainDB.getByID(mSportsID);

		// 显示标题
		switch (mShowMode) {
		// Just-finished view: only the confirm button, and no upload button.
		case SPORTS: {
			// 运动刚结束
			this.mSportsOverButton.setVisibility(View.VISIBLE);
			this.mReturnBackButton.setVisibility(View.GONE);
			this.mTitleTextView.setText("运动结束");

			// 隐藏上传按钮
			this.mBtnUpload.setVisibility(View.GONE);

			break;
		}
		case HISTORY: {
			// 历史运动记录
			this.mSportsOverButton.setVisibility(View.GONE);
			this.mReturnBackButton.setVisibility(View.VISIBLE);
			this.mTitleTextView.setText("历史详情");
			this.mBtnUpload.setVisibility(View.VISIBLE);

			// Uploaded and shared: share button hidden and the disabled upload button shows the
			// shared text. Uploaded but not shared: upload button hidden, share button shown. Not
			// uploaded: upload enabled.
			if (this.mGPSTotal.IsUpload == 1) {
				mBtnUpload.setEnabled(false);
				mBtnUpload.setText("已上传");

				// 显示分享各按钮
				if (this.mGPSTotal.isShared == 1) {
					this.mShareButton.setVisibility(View.GONE);
					mBtnUpload.setText("已分享");
				} else {
					this.mShareButton.setVisibility(View.VISIBLE);
					mBtnUpload.setVisibility(View.GONE);
				}
			} else {
				mBtnUpload.setEnabled(true);
				mBtnUpload.setText("上传");
			}

			break;
		}
		default:
			break;
		}

		GPSPhotoDAO gpsPhotoDAO = new GPSPhotoDAO(this);
		// The picture-share entry is hidden when no photos for this workout await upload.
		List<GPSPhoto> photos = gpsPhotoDAO.getNeedUploadPhotos(mSportsID);
		if (photos == null || photos.size() == 0) {
			mSharePictureButton.setVisibility(View.GONE);
		}

		if (mGPSTotal != null) {
			// 跑步的距离
			float mDistance;

			// 跑步的速度
			float mSpeed;

			// 跑步燃烧的能量
			float mEnergy;

			// new BigDecimal on the value keeps its exact binary value, then rounds to two places
			// half down; 3.456 km is shown as 3.46.
			BigDecimal disBigDecimal = new BigDecimal(mGPSTotal.TotalDistance); // 跑步距离
			mDistance = disBigDecimal.setScale(2, BigDecimal.ROUND_HALF_DOWN)
					.floatValue();

			// 计算平均速度
			mSpeed = mGPSTotal.TotalTime == 0 ? 0f : (float) (mGPSTotal.TotalDistance / mGPSTotal.TotalTime
					* 1000.0 * 3600.0);

			BigDecimal speedBigDecimal = new BigDecimal(mSpeed);
			mSpeed = speedBigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP)
					.floatValue();

			// 跑的能量
			BigDecimal energyBigDecimal = new BigDecimal(
					mGPSTotal.TotalContEnergy);
			// Energy is shown with one decimal, rounding half up.
			mEnergy = energyBigDecimal.setScale(1, BigDecimal.ROUND_HALF_UP)
					.floatValue();

			// 设置数据
			this.mSportsTimeTextView.setText(DateTimeHelper
					.get_Hms_String(mGPSTotal.TotalTime)); // 运动时间
			this.mAverageSpeedTextView.setText(String.valueOf(new DecimalFormat(
					"0.00").format(mSpeed))); // 平均速度
			this.mSportsDistanceTextView.setText(String
					.valueOf(new DecimalFormat("0.00").format(mDistance))); // 运动距离
			this.mEnergyTextView.setText(String.valueOf(mEnergy)); // 消耗的能量

			// 计算步速
			long time = (long) (60 / mSpeed * 60000);
			this.mStepSpeedTextView
					.setText(DateTimeHelper.getStepSpeedTime(time)); // 运动步速
			// 加载子标题
			String commonSubTitle = getResources().getString(
					R.string.sportsover_subtitle_common);

			String[] mSportsTypeArray = getResources().getStringArray(
					R.array.sportstype_array);
			// The subtitle resource is a format string filled with the start date and time and a
			// sport label; sportsType indexes the string array directly, so it must lie within the
			// array's bounds.
			commonSubTitle = String.format(commonSubTitle, DateTimeHelper
					.get_MdHm_String(mGPSTotal.StartDateTime),
					mSportsTypeArray[mGPSTotal.sportsType]);

			SportsMode mode = SportsMode.getValue(mGPSTotal.sportsMode);
			// Challenge modes show the medal on success or the failure image otherwise; every
			// other mode shows an encouragement image picked by distance and sport type.
			switch (mode) {

			case Challenge_Walk_Distance:
			case Challenge_Walk_Time:
			case Challenge_Run_Distance:
			case Challenge_Run_Time:
			case Challenge_Riding_Distance:
			case Challenge_Riding_Time:
			case Challenge_Skiing_Distance:
			case Challenge_Skiing_Time:
			case Challenge_Skating_Distance:
			case Challenge_Skating_Time:
				// 设置标题
				if (mGPSTotal.isChallengeSuccess == 1) {
					this.mMedalsImageView.setVisibility(View.VISIBLE);
				} else {
					this.mMedalsImageView.setVisibility(View.GONE);
					mChallengeTitleTextView
							.setBackgroundResource(R.drawable.sporsover_failed);
				}

				this.mChallengeTitleTextView.setVisibility(View.VISIBLE); // 设置挑战图标
				this.mCommonTitleTextView.setVisibility(View.VISIBLE);

				break;
			default:
				this.mCommonTitleTextView.setVisibility(View.VISIBLE);
				this.mMedalsImageView.setVisibility(View.GONE); // 设置奖牌图标

				switch (SportsType.getValue(mGPSTotal.sportsType)) {
				case Walk:
				case Run: {

					// Walk and run: below 1 km level 1, 1 to 5 km inclusive level 2, above 5 km
					// level 3; 3.2 km picks level 2.
					if (mDistance < 1) {
						this.mChallengeTitleTextView
								.setBackgroundResource(R.drawable.medal_encourage_1);
						this.mMedalsImageView.setBackgroundResource(0);
					} else if (mDistance >= 1 && mDistance <= 5) {
						this.mChallengeTitleTextView
								.setBackgroundResource(R.drawable.medal_encourage_2);
						this.mMedalsImageView.setBackgroundResource(0);
					} else {
						this.mChallengeTitleTextView
								.setBackgroundResource(R.drawable.medal_encourage_3);
						this.mMedalsImageView.setBackgroundResource(0);
					}
					break;
				}
				// The empty Riding case has no break, so riding falls through and uses the skating
				// and skiing thresholds.
				case Riding: {

				}

				case Skating:
				case Skiing: {

					// Below 5 km level 1, 5 to 15 km inclusive level 2, above 15 km level 3; 20 km
					// picks level 3.
					if (mDistance < 5) {
						this.mChallengeTitleTextView
								.setBackgroundResource(R.drawable.medal_encourage_1);
						this.mMedalsImageView.setBackgroundResource(0);
					} else if (mDistance >= 5 && mDistance <= 15) {
						this.mChallengeTitleTextView
								.setBackgroundResource(R.drawable.medal_encourage_2);
						this.mMedalsImageView.setBackgroundResource(0);
					} else {
						this.mChallengeTitleTextView
								.setBackgroundResource(R.drawable.medal_encourage_3);
						this.mMedalsImageView.setBackgroundResource(0);
					}
					break;
				}

				default:
					break;
				}

				break;
			}

			this.mCommonTitleTextView.setText(commonSubTitle);
		}

		// 获取是否已经存在路径点
		GPSDetailDAO gpsDetailDB = new GPSDetailDAO(this);
		// Stored points are drawn at once; otherwise, if the record reports locations, they are
		// downloaded and stored by mSportsHistoryHander before messageHandler draws them.
		List<GPSPoint> gpslist = gpsDetailDB.getById(mSportsID);
		if (gpslist != null && gpslist.size() > 0) {
			loadRoute(gpslist);
		} else {
			// 从网络获取
			if (mGPSTotal.LocationCount > 0) {
				isLoadingData = true;
				mMapProgressBar.setVisibility(View.VISIBLE);

				IHttpTask taskRoute = new SportsHistoryDetailHttp(
						GoogleSportsOverActivity.this);

				UrlParameter para = new UrlParameter("param",
						"{\"route_id\":\"" + mGPSTotal.route_id + "\"}");
				UrlParameterCollection urlParameters = new UrlParameterCollection();
				urlParameters.Add(para);

				taskRoute.AddParameters(urlParameters);
				NetUtil.DoHttpTask(this, taskRoute, mSportsHistoryHander);

			}
		}
	}

	/**
	 * Builds the upload JSON on a worker thread, since it reads the workout from the database,
	 * then hands the string to mStartPostHander on the main thread for the login check and the
	 * HTTP post.
	 */
	private void saveSportsData(boolean isSaveToLocal) {
		new Thread() {
			public void run() {

				Message message = mStartPostHander.obtainMessage();

				message.what = 0;
				message.obj = new JOSNHelper().getSportsDataJson(
						GoogleSportsOverActivity.this, mSportsID);

				mStartPostHander.sendMessage(message);

			}
		}.start();
	}

	/**
	 * Anonymous users get a login prompt instead of an upload: No closes the progress dialog and
	 * shows the failure toast, Yes restarts at the welcome screen. Signed-in users post the JSON
	 * as the parameter param through PostSportsDataHttp.
	 */
	private Handler mStartPostHander = new Handler() {

		public void handleMessage(Message msg) {

			// 是否是游客登录
			if (UserData.GetInstance(getApplicationContext())
					.getIsAnonymousLogin()) {
				CommonDialog mCommonDialog = new CommonDialog(
						GoogleSportsOverActivity.this);
				mCommonDialog.openYesNoAlertDialog("您尚未登录，是否立即登录?", null,
						new CommonDialog.DialogButtonInterface() {

							@Override
							public void onDialogButtonClick(
									CommonDialog.DialogResult dialogResult) {
								if (dialogResult == CommonDialog.DialogResult.Yes) {
									WelcomeActivity.isLogout = true;
									GoogleSportsOverActivity.this.finish();
									ActivityViewManager
											.closeAllActivity(getApplicationContext());
									Intent newIntent = new Intent(
											GoogleSportsOverActivity.this,
											WelcomeActivity.class);
									newIntent
											.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
									GoogleSportsOverActivity.this
											.startActivity(newIntent);
								} else {
									mCommonDialogDialog.closeProgressDialog();
									Toast.makeText(GoogleSportsOverActivity.this,
											"运动数据同步至咕咚网失败!", Toast.LENGTH_SHORT)
											.show();
								}
							}
						});
			} else {
				IHttpTask taskPostSportsData = new PostSportsDataHttp(
						GoogleSportsOverActivity.this);

				String gpsJsonStr = (String) msg.obj;
				UrlParameterCollection ParameterCollection = new UrlParameterCollection();
				UrlParameter param = new UrlParameter("param", gpsJsonStr);
				ParameterCollection.Add(param);
				taskPostSportsData.AddParameters(ParameterCollection);
				NetUtil.DoHttpTask(GoogleSportsOverActivity.this,
						taskPostSportsData, mPostSportsDataHander);
			}
		}
	};

	/**
	 * Interprets the upload reply by its runtime type: null, RequestResult, TokenErrorJSON or
	 * ResponseJSON. Status 401 and error codes 3003 and 1002 get the expired-identity message;
	 * every other non-OK outcome gets the generic failure toast.
	 */
	private IHttpHandler mPostSportsDataHander = new IHttpHandler() {

		@SuppressWarnings({ "rawtypes", "unchecked" })
		@Override
		public void Respose(Object object) {
			// Closing the dialog first means every branch below leaves it closed.
			mCommonDialogDialog.closeProgressDialog();
			if (object == null) {
				Toast.makeText(GoogleSportsOverActivity.this, "运动数据同步至咕咚网失败!",
						Toast.LENGTH_SHORT).show();
			} else {

				if (object instanceof RequestResult) {
					if (((RequestResult) object).getStatusCode() == 401) {
						Toast.makeText(GoogleSportsOverActivity.this,
								"您的身份已过期,请重新登录后再同步 ", Toast.LENGTH_SHORT)
								.show();
					} else {
						Toast.makeText(GoogleSportsOverActivity.this,
								"运动数据同步至咕咚网失败!", Toast.LENGTH_SHORT).show();
					}

				} else if (object instanceof TokenErrorJSON) {
					TokenErrorJSON error = (TokenErrorJSON) object;
					if (error.error_code == 3003 || error.error_code == 1002) {
						Toast.makeText(GoogleSportsOverActivity.this,
								"您的身份已过期,请重新登录后再同步", Toast.LENGTH_SHORT)
								.show();
					} else {
						Toast.makeText(GoogleSportsOverActivity.this,
								"运动数据同步至咕咚网失败!", Toast.LENGTH_SHORT).show();
					}
				} else if (object instanceof ResponseJSON) {
					ResponseJSON<PhotoRouteJSON> responseJSON = (ResponseJSON) object;

					// On OK the server route id is written to the photo rows and to the main row
					// together with the user id and upload flag 1, the in-memory record is updated
					// to match, and ShareActivity opens with the site list and medals from the
					// reply.
					if (responseJSON.status.equals("OK")) {
						
						// 更新数据
						GPSPhotoDAO gpsPhotoDAO = new GPSPhotoDAO(GoogleSportsOverActivity.this);
						gpsPhotoDAO.updatePhotoRoute(mSportsID, responseJSON.data.route_id);
						
						GPSMainDAO mainDB = new GPSMainDAO(GoogleSportsOverActivity.this);
						mainDB.Update(
								mSportsID,
								UserData
										.GetInstance(getApplicationContext())
										.GetUserBaseInfo().id, 1,
								responseJSON.data.route_id);

						Toast.makeText(GoogleSportsOverActivity.this,
								"运动数据成功同步至咕咚网!", Toast.LENGTH_SHORT).show();

						mBtnUpload.setVisibility(View.GONE);
						mShareButton.setVisibility(View.VISIBLE);

						mShareButton.setEnabled(true);
						mGPSTotal.IsUpload = 1;

						// 刷新历史列表数据
						if (SportsHistoryActivity.getInstance() != null) {
							SportsHistoryActivity mActivity = (SportsHistoryActivity) SportsHistoryActivity
									.getInstance();
							mActivity.refreshData(mSportsID);
						}

						// 运动成功记录
						ArrayList<String> weibo_sites = new ArrayList<String>();
						// addAll throws when weibo_sites is null, so the reply must carry the
						// list.
						weibo_sites.addAll(responseJSON.data.weibo_sites);

						Intent newIntent = new Intent(GoogleSportsOverActivity.this,
								ShareActivity.class);
						newIntent.putStringArrayListExtra("key_weibo_sites",
								weibo_sites);
						newIntent.putExtra(
								"appusetrackercount_string_key",
								mSportsID);
						newIntent
								.putExtra("key_routeid_value",
										responseJSON.data.route_id);
						// Keeping the new route id in mGPSTotal means the share button and the QQ
						// share path use it without rereading the table.
						mGPSTotal.route_id = responseJSON.data.route_id;
						newIntent.putExtra("showmode_string_key",
								ShowMode.HISTORY.ordinal());
						newIntent
								.putExtra("medal_data_key", (Serializable) responseJSON.data.medals);
						GoogleSportsOverActivity.this
								.startActivityForResult(newIntent,
								6);

					} else {
						Toast.makeText(GoogleSportsOverActivity.this,
								"运动数据同步至咕咚网失败!", Toast.LENGTH_SHORT).show();
					}

				} else {
					Toast.makeText(GoogleSportsOverActivity.this,
							"运动数据同步至咕咚网失败!", Toast.LENGTH_SHORT).show();
				}

			}
		}
	};

	/**
	 * True from shareQQ until mHandler reports a result; the timer reports failure only while it
	 * is still set.
	 */
	private boolean isSharing = false;

	/**
	 * Fires 30 seconds after shareQQ; if nothing has cleared isSharing by then it closes the
	 * dialog and shows the failure toast.
	 */
	private Handler mTimeHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (isSharing) {
				isSharing = false;
				mCommonDialogDialog.closeProgressDialog();
				Toast.makeText(GoogleSportsOverActivity.this, "分享失败!",
						Toast.LENGTH_SHORT).show();
			}
		}
	};

	/**
	 * Message 0 reruns QQ login after a failed user-info check; -1 and any other value end the
	 * share with the failure or success toast, clearing isSharing so the pending timer stays
	 * silent.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {

			if (msg.what == 0) {
				IUiListener listener = new BaseUiListener() {
					@Override
					protected void doComplete(JSONObject values) {
					}
				};
				String scope = "get_user_info,get_simple_userinfo,get_user_profile,get_app_friends,add_share,add_topic,list_album,upload_pic,add_album,set_user_face,get_vip_info,get_vip_rich_info,get_intimate_friends_weibo,match_nick_tips_weibo";
				mTencent.login(GoogleSportsOverActivity.this, scope, listener);
			} else if (msg.what == -1) {
				isSharing = false;
				Toast.makeText(GoogleSportsOverActivity.this, "分享失败!",
						Toast.LENGTH_SHORT).show();
			} else {
				isSharing = false;
				Toast.makeText(GoogleSportsOverActivity.this, "分享成功!",
						Toast.LENGTH_SHORT).show();
			}
		}
	};

	/**
	 * Login result: stores openid, expires_in and access_token in the user config, each left as an
	 * empty string when missing from the response, then calls shareQQ again, which also restarts
	 * the 30-second timer.
	 */
	private class BaseUiListener implements IUiListener {
		@Override
		public void onComplete(JSONObject response) {
			String userid = "";
			String expires_in = "";
			String access_token = "";
			try {
				userid = response.getString("openid");
			} catch (JSONException e) {
				e.printStackTrace();
			}

			try {
				expires_in = response.getString("expires_in");
			} catch (JSONException e) {
				e.printStackTrace();
			}

			try {
				access_token = response
						.getString("access_token");
			} catch (JSONException e) {
			}

			UserConfig userConfig = UserConfigManager.getInstance(
					getApplicationContext()).getUserConfig();
			userConfig.qqToken = access_token;
			userConfig.qqExpiresin = expires_in;
			userConfig.qqOpenid = userid;
			UserConfigManager.getInstance(getApplicationContext())
					.setUserConfig(userConfig);

			shareQQ();
		}

		protected void doComplete(JSONObject values) {
		}

		@Override
		public void onError(UiError e) {
			// Login errors show only the numeric error code.
			Toast.makeText(GoogleSportsOverActivity.this, String.valueOf(e.errorCode),
					Toast.LENGTH_SHORT).show();
		}

		/**
		 * Cancelling does nothing; when login was reached after a failed user-info check the
		 * dialog is already closed and isSharing is still set, so the timer later shows the
		 * failure toast.
		 */
		@Override
		public void onCancel() {

		}
	}

	/**
	 * Result of share/add_share: closes the dialog, then sends -1 to mHandler for a non-zero ret
	 * or 1 for ret 0, which lands in mHandler's success branch.
	 */
	private class BaseApiListener implements IRequestListener {
		@Override
		public void onComplete(JSONObject response, Object state) {

			mCommonDialogDialog.closeProgressDialog();

			try {
				if (response.getInt("ret") != 0) {
					mHandler.sendEmptyMessage(-1);
				} else if (response.getInt("ret") == 0) {

					mHandler.sendEmptyMessage(1);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		protected void doComplete(JSONObject response, Object state) {

		}

		/**
		 * Failures reported through these callbacks leave isSharing set and the dialog open until
		 * mTimeHandler fires.
		 */
		@Override
		public void onIOException(IOException e, Object state) {
		}

		@Override
		public void onMalformedURLException(MalformedURLException e,
				Object state) {
		}

		@Override
		public void onJSONException(JSONException e, Object state) {
		}

		@Override
		public void onConnectTimeoutException(
				ConnectTimeoutException arg0, Object arg1) {
		}

		@Override
		public void onSocketTimeoutException(SocketTimeoutException arg0,
				Object arg1) {
		}

		@Override
		public void onUnknowException(Exception arg0, Object arg1) {

		}

		@Override
		public void onHttpStatusException(HttpStatusException arg0,
				Object arg1) {

		}

		@Override
		public void onNetworkUnavailableException(
				NetworkUnavailableException arg0, Object arg1) {

		}
	}

	/**
	 * Handles the downloaded route: on OK with data it stores points, per-kilometre times and
	 * calories_per_m entries on a worker thread, each batch in its own transaction, then signals
	 * messageHandler. Every other outcome signals messageHandler at once so the progress bar is
	 * hidden.
	 */
	private IHttpHandler mSportsHistoryHander = new IHttpHandler() {
		@Override
		@SuppressWarnings({ "rawtypes", "unchecked" })
		public void Respose(Object object) {

			if (object != null) {
				if (object instanceof ResponseJSON) {
					final ResponseJSON<GPSTotal> sportsDatas = (ResponseJSON) object;
					if (sportsDatas.status.equals("OK")) {
						if (sportsDatas.data != null) {
							new Thread() {
								public void run() {
									try {
										// Every inserted row is keyed by the local mSportsID, not
										// by any server id.
										int index = mSportsID;

										GPSTotal total = sportsDatas.data;

										GPSDetailDAO detailDB = new GPSDetailDAO(
												GoogleSportsOverActivity.this);
										GPSMainDAO mainDB = new GPSMainDAO(
												GoogleSportsOverActivity.this);
										MileUseTimeDAO mileUseTimeDAO = new MileUseTimeDAO(
												GoogleSportsOverActivity.this);

										// 批量插入地理位置数据
										if (total.points != null) {
											detailDB.open();
											detailDB.beginTransaction();
											for (GPSPoint point : total.points) {
												point.id = index;
												// pointflag is copied from the server type;
												// loadRoute draws points with pointflag 2 as dotted
												// segments.
												point.pointflag = point.type;
												detailDB.Insert(point);
											}

											detailDB.setTransactionSuccessful();// 设置事务成功提交
											detailDB.endTransaction();
											detailDB.close();
										}
										// Clearing points drops the list from the record once it
										// has been stored.
										total.points = null;

										// 插入每公里用时
										if (total.usettime_per_km != null) {
											mileUseTimeDAO.open();
											mileUseTimeDAO.beginTransaction();
											for (int m = 0; m < total.usettime_per_km
													.size(); m++) {
												GPSMilePoint milePoint = total.usettime_per_km
														.get(m);
												milePoint.id = index;
												// index stores each kilometre's position in the
												// list, starting at 0.
												milePoint.index = m;
												mileUseTimeDAO.Insert(milePoint);
											}
											mileUseTimeDAO
													.setTransactionSuccessful();// 设置事务成功提交
											mileUseTimeDAO.endTransaction();
											mileUseTimeDAO.close();
										}

										if (total.calories_per_m != null) {
											GPSEnergyDAO energyDAO = new GPSEnergyDAO(
													GoogleSportsOverActivity.this);
											energyDAO.open();
											energyDAO.beginTransaction();
											for (int j = 0; j < total.calories_per_m.length; j++) {
												GPSEnergy gpsEnergy = new GPSEnergy();
												gpsEnergy.id = index;
												gpsEnergy.energy = total.calories_per_m[j];
												// containerIndex counts from 1, so the third entry
												// gets 3.
												gpsEnergy.containerIndex = j + 1;
												energyDAO.Insert(gpsEnergy);
											}
											energyDAO.setTransactionSuccessful();
											energyDAO.endTransaction();
											energyDAO.close();
										}
										messageHandler
												.sendEmptyMessage(0);

									} catch (Exception e) {

									}
								}
							}.start();
						} else {
							messageHandler.sendEmptyMessage(0);
						}
					} else {
						messageHandler.sendEmptyMessage(0);
					}
				} else {
					messageHandler.sendEmptyMessage(0);
				}
				// Requests a garbage collection after the response has been handed off.
				System.gc();
			} else {
				messageHandler.sendEmptyMessage(0);
			}
		}
	};

	/**
	 * Runs on the main thread after storage: rereads the points for mSportsID from the local
	 * table, draws them, hides the progress bar and re-enables map taps.
	 */
	private Handler messageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			GPSDetailDAO gpsDetailDB = new GPSDetailDAO(
					GoogleSportsOverActivity.this);
			List<GPSPoint> gpslist = gpsDetailDB.getById(mSportsID);
			loadRoute(gpslist);
			mMapProgressBar.setVisibility(View.GONE);
			isLoadingData = false;
		}
	};

	/**
	 * Draws the track and widens the bounding box: the first point becomes the start mark, the
	 * last is joined to its predecessor by the end mark, and each point between is joined to its
	 * predecessor by a dotted segment when pointflag is 2 or a solid one otherwise. A one-point
	 * list draws only the start mark. SelfAdaptionMapView then fits the map.
	 */
	private void loadRoute(List<GPSPoint> gpslist) {

		if (gpslist != null) {
			// 显示最快配速
			MileUseTimeDAO mileUseTimeDAO = new MileUseTimeDAO(
					GoogleSportsOverActivity.this);
			// A positive value is shown as the fastest pace in minutes and seconds; zero or less
			// leaves the label as it is.
			long minTime = mileUseTimeDAO.getMaxStepSpeed(mSportsID);
			if (minTime > 0) {
				mFastSpeedTextView.setText(DateTimeHelper.get_ms_String(minTime));
			}

			GeoPoint preGeoPoint = null;

			for (int i = 0; i < gpslist.size(); i++) {
				GPSPoint gps = gpslist.get(i);

				double lat = gps.latitude;
				double log = gps.longitude;

				// 0 marks an unset bound, so the first point seeds the minimums; max_x and max_y
				// start at 0 and only rise, so they hold the largest value only when coordinates
				// are positive.
				if (min_x == 0) {
					min_x = log;
				}

				if (min_y == 0) {
					min_y = lat;
				}

				if (log < min_x) {
					min_x = log;
				}
				if (log > max_x) {
					max_x = log;
				}
				if (lat < min_y) {
					min_y = lat;
				}
				if (lat > max_y) {
					max_y = lat;
				}

				// Degrees times 1E6, truncated to int, give microdegrees; 39.9042 gives 39904200.
				double geoLatitude = gps.latitude * 1E6;
				double geoLongitude = gps.longitude * 1E6;
				GeoPoint curGeoPoint = new GeoPoint((int) geoLatitude,
						(int) geoLongitude);

				// 设置起点坐标
				if (i == 0) {
					GoogleSportsOverActivity.this.setStartPoint(curGeoPoint,
							curGeoPoint);
				}
				// 设置终点坐标
				else if (i == (gpslist.size() - 1)) {
					// preGeoPoint is never null here, because index 0 always sets it.
					GoogleSportsOverActivity.this.setEndPoint(preGeoPoint,
							curGeoPoint);
				}
				// 设置运动轨迹
				else {

					// 标记短线轨迹
					if (gps.pointflag == 2) {
						GoogleSportsOverActivity.this.setDottedRoute(
								preGeoPoint, curGeoPoint);
					} else {
						GoogleSportsOverActivity.this.setRoute(preGeoPoint,
								curGeoPoint);
					}
				}

				preGeoPoint = curGeoPoint;
			}
			SelfAdaptionMapView();
		}
	}

	/**
	 * The options menu is inflated only under IS_MeiZu_Version, matching the share row that is
	 * hidden in that case.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		if (((CodoonApplication) getApplicationContext()).IS_MeiZu_Version) {
			getMenuInflater().inflate(R.menu.sharemenu, menu);
		}
		return true;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * Menu counterparts of the WeChat, chooser and picture share buttons; unlike onClick, the
	 * picture entry here has no anonymous-login check. Returning false early skips the super call.
	 */
	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {

		switch (item.getItemId()) {
		case R.id.sharemenu_weixin: {

			Bitmap bmp = ScreenShot.takeScreenShot(findViewById(R.id.sportsover_scrollview));
			// Without a screenshot the WeChat share is dropped and the item reports not handled.
			if (bmp == null) {
				return false;
			}

			if (!api.isWXAppInstalled()) {
				// 需要下载
				AlertDialog.Builder builder = new AlertDialog.Builder(
						GoogleSportsOverActivity.this);
				builder.setTitle("温馨提示");
				builder.setMessage("您尚未安装微信,需要安装吗?");

				builder.setPositiveButton("安装",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface arg0, int arg1) {

								Intent browserIntent = new Intent(
										Intent.ACTION_VIEW, Uri.parse(url));
								startActivity(browserIntent);

							}
						});

				builder.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface arg0, int arg1) {
							}
						});

				builder.create().show();
				return false;
			} else {
				// 检查微信版本支持API
				if (!api.isWXAppSupportAPI()) {
					// 需要提升版本
					Toast.makeText(GoogleSportsOverActivity.this, "请安装微信4.0版本!",
							Toast.LENGTH_SHORT).show();
					return false;
				} else {
					WXImageObject imgObj = new WXImageObject(bmp);
					WXMediaMessage msg = new WXMediaMessage();
					msg.mediaObject = imgObj;
					msg.description = createDescription();

					Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp,
							THUMB_SIZE, THUMB_SIZE, true);
					bmp.recycle();
					msg.thumbData = Util.bmpToByteArray(thumbBmp, true);

					SendMessageToWX.Req req = new SendMessageToWX.Req();
					req.transaction = buildTransaction("img");
					req.message = msg;
					api.sendReq(req);
				}
			}

			break;
		}

		case R.id.sharemenu_weibo: {

			String imagePath = ScreenShot.shoot(
					findViewById(R.id.sportsover_scrollview),
					FilePathConstants.getSharePhotosPath(this));

			Intent newintent = new Intent(Intent.ACTION_SEND);
			newintent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			newintent.putExtra(Intent.EXTRA_STREAM,
					Uri.fromFile(new File(imagePath)));
			newintent.putExtra(Intent.EXTRA_TEXT, createDescription());
			newintent.putExtra(Intent.EXTRA_SUBJECT, "乐疯跑");
			newintent.setType("image/*");
			startActivity(Intent.createChooser(newintent, "分享方式"));
			break;
		}
		case R.id.sharemenu_picture: {
			GPSMainDAO mainDB = new GPSMainDAO(this);
			GPSTotal total = mainDB.getByID(mSportsID);
			// Picture sharing needs IsUpload to be non-zero, read fresh from the main table.
			if (total.IsUpload == 0) {
				Toast.makeText(this, "请先上传运动数据后,再分享图片",
						Toast.LENGTH_SHORT).show();
				return false;
			} else {
				Intent intent = new Intent();
				intent.setClass(GoogleSportsOverActivity.this,
						SharePictureActivity.class);

				Bundle bundle = new Bundle();
				bundle.putInt("appusetrackercount_string_key", mSportsID);
				bundle.putInt("showmode_string_key", mShowMode.ordinal());

				intent.putExtras(bundle);
				startActivity(intent);
			}
			break;
		}
		default:
			break;
		}

		return super.onMenuItemSelected(featureId, item);
	}
}

/*
 * Runs a live workout screen that shows two child activities, a map-based sports view and a chart
 * tab, inside a flipper, with floating title, side and bottom bars laid over them. The activity
 * starts or binds the main service and drives the sport through it: pause and continue swap the
 * bottom buttons, and the service reports back through a registered callback. Stopping pauses the
 * sport and offers give up, save or resume. Saving stores the record on a worker thread, posts it
 * to the server from the main thread, and opens the history detail screen according to the reply.
 * Camera shots are scaled, rotated and stored with the current position, and broadcasts close the
 * screen, flip to the chart or ask the main screen to refresh.
 */
package com.lenovo.gps.ui;

import android.app.ActivityGroup;
import android.app.AlertDialog;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.graphics.Matrix;
import android.location.Location;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.CoordinateConvert;
import com.baidu.mapapi.GeoPoint;
import com.lenovo.gps.R;
import com.lenovo.gps.bean.GPSMilePoint;
import com.lenovo.gps.bean.GPSPhoto;
import com.lenovo.gps.bean.GPSSender;
import com.lenovo.gps.bean.GPSTotal;
import com.lenovo.gps.bean.HeartRateData;
import com.lenovo.gps.bean.PhotoRouteJSON;
import com.lenovo.gps.bean.ResponseJSON;
import com.lenovo.gps.bean.ShowMode;
import com.lenovo.gps.bean.SportsData;
import com.lenovo.gps.bean.SportsType;
import com.lenovo.gps.bean.SurroundPersonJSON;
import com.lenovo.gps.bean.TokenErrorJSON;
import com.lenovo.gps.dao.GPSDetailDAO;
import com.lenovo.gps.dao.GPSEnergyDAO;
import com.lenovo.gps.dao.GPSMainDAO;
import com.lenovo.gps.dao.GPSPhotoDAO;
import com.lenovo.gps.dao.HeartRateDAO;
import com.lenovo.gps.dao.MileUseTimeDAO;
import com.lenovo.gps.db.GPSDetailDB;
import com.lenovo.gps.db.GPSEnergyDB;
import com.lenovo.gps.db.GPSMainDB;
import com.lenovo.gps.http.IHttpHandler;
import com.lenovo.gps.http.IHttpTask;
import com.lenovo.gps.http.RequestResult;
import com.lenovo.gps.http.UrlParameter;
import com.lenovo.gps.http.UrlParameterCollection;
import com.lenovo.gps.httplogic.PostSportsDataHttp;
import com.lenovo.gps.logic.FileManager;
import com.lenovo.gps.logic.FloatingViewManager;
import com.lenovo.gps.logic.FloatingViewManager.FloatingViewType;
import com.lenovo.gps.logic.FloatingViewManager.ViewMode;
import com.lenovo.gps.logic.IActivity;
import com.lenovo.gps.logic.JOSNHelper;
import com.lenovo.gps.logic.NetUtil;
import com.lenovo.gps.logic.SportsHistoryManager;
import com.lenovo.gps.logic.TextToSpeecher;
import com.lenovo.gps.logic.UserData;
import com.lenovo.gps.service.IMainService;
import com.lenovo.gps.service.IMainServiceCallBack;
import com.lenovo.gps.service.MainService;
import com.lenovo.gps.util.AnimationSetting;
import com.lenovo.gps.util.CommonDialog;
import com.lenovo.gps.util.CommonDialog.DialogButtonInterface;
import com.lenovo.gps.util.CommonDialog.DialogResult;
import com.lenovo.gps.util.FilePathConstants;
import com.lenovo.gps.util.ImageControl;
import com.lenovo.gps.util.KeyConstants;
import com.lenovo.gps.view.CustomViewFlipper;
import com.lenovo.gps.view.NavigationView.AppModules;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ViewFilpperActivity extends ActivityGroup implements OnClickListener {
	/*================================================================================================================*/

	/*=============================================Constant==========================================================*/
	public static boolean isRuning = false;
	/**
	 * Action that makes any registered instance finish. onCreate sends it before registering its
	 * own receiver, so opening this screen closes earlier instances that are still listening.
	 */
	public static String ACTION_CLOSE_ACTIVITY = "action_close_activity";
	/**
	 * Action that flips to the next child view, the same move as the right arrow and
	 * changetoChartView.
	 */
	public static String ACTION_CHANGE_VIEW = "action_change_view";
	/*=============================================Fild==========================================================*/

	/* 服务实例 */
	private IMainService serviceInstance;
	/**
	 * Set in onServiceConnected and cleared on disconnect; onDestroy unbinds and drops the
	 * callback only while it is true.
	 */
	private boolean isBinder = false;
	/**
	 * Holds the sports view (id 1) and the chart view (id 2), added in that order in onCreate;
	 * setRunningViewDisplayState switches on these ids.
	 */
	private CustomViewFlipper vFlipperSwitcher;
	private View mSportsView;
	private View mChartTabView;
	/*=============================================Control==========================================================*/
	private LinearLayout btnTakePicture;
	private LinearLayout btnMusic;
	private LinearLayout mBtnback;

	private ImageView imgRightFilpperSwitch;
	private ImageView imgLeftFilpperSwitch;
	private LinearLayout btnLock;

	/**
	 * Pause and continue are shown one at a time; every handler that shows one of them hides the
	 * other.
	 */
	private Button btnPauseSports, btnStopSports, btnContinueSports;

	/*=============================================Temp==========================================================*/
	private int mResultCode = 103;
	private int chooseItem = 0;
	private Dialog dialog;
	/**
	 * Request code checked in onActivityResult: result 0 restarts the sport, result 1 stops it and
	 * finishes.
	 */
	private int mSaveData_RequestCode = 102;
	private boolean isPressedStop = false;
	private Dialog dMode;
	private View dailogView;
	private PopupWindow mPopupWindow;
	/**
	 * Non-cancelable helper that shows the saving progress dialog; the HTTP response handler or
	 * the login prompt closes it.
	 */
	private CommonDialog mCommonDialogDialog;
	private FloatingViewManager mFloatingViewManager;
	private boolean ismove = false;
	float oldx = 0.0F;
	float oldy = 0.0F;
	String path = "file:///sdcard/tmp60115.mp4";

	/**
	 * 连接MainService
	 */
	ServiceConnection mainServiceConnection = new ServiceConnection() {
		// The binder is cast straight to IMainService, so the service must return a binder of that
		// type. The callback is registered first so UpdateUI can toggle the buttons from then on.
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {

			serviceInstance = ((IMainService) service);

			serviceInstance.RegisterCallBack(mCallBack);

			// Button state is restored only while a sport is running; the paused flag is read from
			// the service reference the application holds, which may still be null at this point.
			if (serviceInstance.getSportsIsRuning()) {
				if (((CodoonApplication) getApplicationContext()).getMainService() != null) {
					if (((CodoonApplication) getApplicationContext()).getMainService().getIsSportsPaused()) {
						btnPauseSports.setVisibility(View.GONE);
						btnContinueSports.setVisibility(View.VISIBLE);
					} else {
						btnPauseSports.setVisibility(View.VISIBLE);
						btnContinueSports.setVisibility(View.GONE);
					}
				}
			}
			isBinder = true;
		};

		@Override
		public void onServiceDisconnected(ComponentName name) {
			isBinder = false;
			serviceInstance.UnRegisterCallBack(mCallBack);
		}

	};

	/**
	 * 服务回调函数
	 */
	private IMainServiceCallBack mCallBack = new IMainServiceCallBack() {

		// Of these callbacks only UpdateUI changes this screen; the others do nothing here.
		@Override
		public void InitLocation(Location location) {
		}

		@Override
		public void AddMilePoint(List<GPSMilePoint> milePoints) {
		}

		@Override
		public void ShowWord(String strWord) {

		}

		@Override
		public void UpdateUI(int index) {
			// Index 0 means paused, which shows continue; any other index shows pause.
			if (index == 0) {
				btnPauseSports.setVisibility(View.GONE);
				btnContinueSports.setVisibility(View.VISIBLE);
			} else {
				btnPauseSports.setVisibility(View.VISIBLE);
				btnContinueSports.setVisibility(View.GONE);
			}

		}

		@Override
		public void DisplaySurroundPerson(List<SurroundPersonJSON> mList) {

		}

		@Override
		public void UpdateTotalTime(String strTime) {

		}

		@Override
		public void NotifyTimesUp() {

		}

		@Override
		public void LocationChange(Location location) {

		}

		@Override
		public void UpdateGSensorInfo(GPSSender gps) {

		}

		@Override
		public void UpdateGPSInforation(GPSSender gps) {

		}

		@Override
		public void UpdateHeartRate(HeartRateData mHeartRateData) {

		}

		@Override
		public void ResumeSportsData(SportsData mSportsData) {

		}

		@Override
		public void onBluetoothConneted(String address) {

		}

		@Override
		public void onBluetoothDisconnet() {

		}

		@Override
		public void onReceivedGPSSignal() {

		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.filpper);

		// Broadcast sent before this instance registers mFinishReceiver further down, so older
		// open instances finish.
		Intent i = new Intent();
		i.setAction(ACTION_CLOSE_ACTIVITY);
		sendBroadcast(i);

		vFlipperSwitcher = (CustomViewFlipper) findViewById(R.id.flipperSwitch);

		Intent sportsIntent = new Intent();

		sportsIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		sportsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		// The incoming extras are passed unchanged to both child activities.
		Bundle bundle = getIntent().getExtras();

		// The user setting picks the sports child: the Google-map activity when supported,
		// otherwise the Baidu-map one.
		if (UserData.GetInstance(getApplicationContext()).getIsSupportGoogleMap()) {
			sportsIntent = new Intent(this, GoogleSportsActivity.class);
		} else {
			sportsIntent = new Intent(this, BaiduSportsActivity.class);
		}
		sportsIntent.putExtras(bundle);

		Intent charTabIntent = new Intent(this, ChartTabActivity.class);
		charTabIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		charTabIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		charTabIntent.putExtras(bundle);

		// Both children are started through the local activity manager under the keys "ChartTab"
		// and "Sports". Only their decor views are embedded here, and the children stay activities
		// owned by this group.
		mChartTabView = getLocalActivityManager().startActivity("ChartTab", charTabIntent).getDecorView();
		mSportsView = getLocalActivityManager().startActivity("Sports", sportsIntent).getDecorView();

		{
			// setRunningViewDisplayState relies on these ids: 1 is the sports view and 2 is the
			// chart.
			mSportsView.setId(1);
			mChartTabView.setId(2);
		}
		{
			// The sports view is added first, so it shows at start and showNext moves to the
			// chart.
			vFlipperSwitcher.addView(mSportsView);
			vFlipperSwitcher.addView(mChartTabView);
		}

		// Created before initLayout, because initLayout finds every button inside the manager's
		// floating views.
		mFloatingViewManager = new FloatingViewManager(this);

		initLayout();

		mFloatingViewManager.SetShowViewMode(ViewMode.SportsRuning);

		getWindow().getDecorView().setFocusable(true);

		// Stays true until onDestroy, so other code can tell that a workout screen is open.
		isRuning = true;

		// The first call shows the bottom and right bars for the sports view.
		setRunningViewDisplayState();

		mCommonDialogDialog = new CommonDialog(this);
		mCommonDialogDialog.setCancelable(false);

		// The service is started only when the application's service has no running sport, so an
		// ongoing session is not started again. Binding always happens, and BIND_AUTO_CREATE
		// creates the service if needed.
		Intent startIntent = new Intent(getApplicationContext(), MainService.class);
		if (((CodoonApplication) getApplicationContext()).getMainService() == null
				|| !((CodoonApplication) getApplicationContext()).getMainService().getIsSportsRuning()) {
			startService(startIntent);
		}
		bindService(startIntent, mainServiceConnection, Context.BIND_AUTO_CREATE);

		// The same receiver is registered twice with different filters; the single
		// unregisterReceiver in onDestroy removes both registrations.
		registerReceiver(mFinishReceiver, new IntentFilter(ACTION_CLOSE_ACTIVITY));

		registerReceiver(mFinishReceiver, new IntentFilter(ACTION_CHANGE_VIEW));

		IntentFilter bluetoothFilter = new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED);
		registerReceiver(mBtStateChangeReceiver, bluetoothFilter);

	}

	/**
	 * 初始化控件
	 */
	private void initLayout() {

		// The top bar stays hidden for the whole session. The title bar holds back, camera, music
		// and lock, the side bars hold the flip arrows, and the bottom bar holds the sport
		// buttons.
		mFloatingViewManager.GetView(FloatingViewType.Top).setVisibility(View.GONE);

		btnTakePicture = (LinearLayout) mFloatingViewManager.GetView(FloatingViewType.Title).findViewById(
				R.id.titlefloating_btn_tackpicture);
		btnTakePicture.setOnClickListener(this);

		btnMusic = (LinearLayout) mFloatingViewManager.GetView(FloatingViewType.Title).findViewById(
				R.id.titlefloating_btn_music);
		btnMusic.setOnClickListener(this);

		btnLock = (LinearLayout) mFloatingViewManager.GetView(FloatingViewType.Title).findViewById(
				R.id.titlefloating_btn_lock);
		btnLock.setOnClickListener(this);

		imgLeftFilpperSwitch = (ImageView) mFloatingViewManager.GetView(FloatingViewType.Left).findViewById(
				R.id.imgLeftFilpperSwitch);

		imgRightFilpperSwitch = (ImageView) mFloatingViewManager.GetView(FloatingViewType.Right).findViewById(
				R.id.imgRightFilpperSwitch);

		btnStopSports = (Button) mFloatingViewManager.GetView(FloatingViewType.Bottom).findViewById(
				R.id.btnStopSports_bottomfloating);
		btnPauseSports = (Button) mFloatingViewManager.GetView(FloatingViewType.Bottom).findViewById(
				R.id.btnPauseSports_bottomfloating);
		btnContinueSports = (Button) mFloatingViewManager.GetView(FloatingViewType.Bottom).findViewById(
				R.id.btnContinueSports_bottomfloating);

		mBtnback = (LinearLayout) mFloatingViewManager.GetView(FloatingViewType.Title).findViewById(
				R.id.titlefloating_btn_returnback);
		// Back leaves without stopping the sport; onDestroy stops the service only when no sport
		// is running.
		mBtnback.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		RadioButton rbButton = (RadioButton) mFloatingViewManager.GetView(FloatingViewType.Bottom).findViewById(
				R.id.bottonfloating_middle);
		rbButton.setChecked(true);

		Bundle bundle = getIntent().getExtras();

		imgLeftFilpperSwitch.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// The left arrow slides back to the previous child, then the floating bars are
				// resynced to the view that is now current.
				vFlipperSwitcher.setInAnimation(AnimationSetting.filpperInFromLeft());
				vFlipperSwitcher.setOutAnimation(AnimationSetting.filpperOuttoRight());
				vFlipperSwitcher.showPrevious();

				setRunningViewDisplayState();

			}
		});
		// The right arrow slides forward to the next child with the mirror-image animations, then
		// resyncs the bars.
		imgRightFilpperSwitch.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				vFlipperSwitcher.setInAnimation(AnimationSetting.filpperInFormRight());
				vFlipperSwitcher.setOutAnimation(AnimationSetting.filpperOuttoLeft());
				vFlipperSwitcher.showNext();

				setRunningViewDisplayState();

			}
		});

		btnStopSports.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// isPressedStop blocks repeated taps while a stop choice is on screen. Both the
				// dialog and the popup clear it in their dismiss listeners; the popup's save and
				// give-up clear it first, so that a popup closed with it still set resumes the
				// sport. The sport is paused and marked not running before the user chooses.
				if (!isPressedStop) {
					isPressedStop = true;
					if (serviceInstance != null) {
						serviceInstance.PauseSports();
						serviceInstance.setSportsIsRuning(false);
					}
					showSportsDialog();
				}
			}
		});

		// Pause and continue call the service and swap the two buttons here; the service's
		// UpdateUI callback swaps them the same way.
		btnPauseSports.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {

				if (serviceInstance != null) {
					serviceInstance.PauseSports();
				}
				btnPauseSports.setVisibility(View.GONE);
				btnContinueSports.setVisibility(View.VISIBLE);
			}
		});
		btnContinueSports.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {

				if (serviceInstance != null) {
					serviceInstance.ReStartSports();
				}
				btnContinueSports.setVisibility(View.GONE);
				btnPauseSports.setVisibility(View.VISIBLE);
			}
		});

	}

	/**
	 * Public entry to show the chart from outside, using the same animation pair and resync as the
	 * right arrow.
	 */
	public void changetoChartView() {
		vFlipperSwitcher.setInAnimation(AnimationSetting.filpperInFormRight());
		vFlipperSwitcher.setOutAnimation(AnimationSetting.filpperOuttoLeft());
		vFlipperSwitcher.showNext();
		setRunningViewDisplayState();
	}

	/**
	 * Picks one of two stop prompts after the sport has been paused. Nothing is shown when the
	 * service is not bound.
	 */
	private void showSportsDialog() {
		if (serviceInstance != null) {
			serviceInstance.PlayCompleteSound();
			// Worked case: Run with one location point and a distance of 0.5 gives the save popup.
			// Cycling with one point, or Walk with one point and no distance, gives the no-route
			// dialog.
			SportsType sportsType = UserData.GetInstance(getApplicationContext()).getSportsType();

			// 定位点不足且未记录到步行/跑步距离时，提示未获取到运动路线
			if (serviceInstance.getLocationCount() <= 1
					&& ((sportsType != SportsType.Walk && sportsType != SportsType.Run) || !(serviceInstance
							.getTotalDistance() > 0))) {
				// 自定义布局
				dailogView = LayoutInflater.from(this).inflate(R.layout.sportsdialog, null);
				// 用Builder创建一个MessageBox
				dialog = null;
				// The no-route dialog can't be cancelled, so only its two buttons close it.
				dialog = new AlertDialog.Builder(this).setView(dailogView).create();
				dialog.setCancelable(false);

				dialog.show();
				// Both buttons end in dismiss, so this listener always clears the stop flag and
				// shows pause again.
				dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

					@Override
					public void onDismiss(DialogInterface dialogInterface) {
						isPressedStop = false;
						btnContinueSports.setVisibility(View.GONE);
						btnPauseSports.setVisibility(View.VISIBLE);
					}
				});
				Button btnCancel = (Button) dailogView.findViewById(R.id.sportsdialog_btn_cancel);
				Button btnClose = (Button) dailogView.findViewById(R.id.sportsdialog_btn_close);
				((TextView) dailogView.findViewById(R.id.sportsdialog_title)).setText("未获取到运动路线");
				// Cancel resumes the paused sport and closes the dialog.
				btnCancel.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						serviceInstance.ReStartSports();
						dialog.dismiss();
					}
				});
				// Close stops the sport without saving anything and finishes the screen.
				btnClose.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						if (serviceInstance != null) {
							serviceInstance.StopSports();
						}
						finish();
						dialog.dismiss();
					}
				});
			}
			// 使用popwindow
			else {
				// Full-width popup anchored to the bottom of the root layout. Outside touches
				// dismiss it, and the dismiss listener then resumes the sport because the stop
				// flag is still set.
				LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
				View menuView = inflater.inflate(R.layout.popupsavesports, null);
				mPopupWindow = new PopupWindow(menuView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);
				mPopupWindow.setFocusable(true);
				mPopupWindow.setOutsideTouchable(true);
				mPopupWindow.setAnimationStyle(R.style.path_popwindow_anim_enterorout_window);
				mPopupWindow.showAtLocation((View) ViewFilpperActivity.this.findViewById(R.id.filppermain), Gravity.BOTTOM, 0,
						0);

				mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

					@Override
					public void onDismiss() {
						// Closed without saving or giving up (outside, back or cancel): the
						// paused sport goes on.
						if (isPressedStop && serviceInstance != null) {
							serviceInstance.ReStartSports();
						}
						isPressedStop = false;
						btnContinueSports.setVisibility(View.GONE);
						btnPauseSports.setVisibility(View.VISIBLE);
					}
				});

				// Save clears the flag before dismissing so the listener does not restart the
				// sport. It then stops the sport, shows progress and hands off to saveSportsData.
				menuView.findViewWithTag("save").setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						isPressedStop = false;
						mPopupWindow.dismiss();
						{
							if (serviceInstance != null) {
								serviceInstance.StopSports();
							}
							mCommonDialogDialog.openProgressDialog("正在保存...");

							saveSportsData(true);
						}
					}

				});

				// Give up first asks for confirmation; "No" only closes the question and leaves
				// the popup open.
				menuView.findViewWithTag("giveup").setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {

						AlertDialog.Builder builder = new AlertDialog.Builder(ViewFilpperActivity.this);
						builder.setTitle("温馨提示");
						builder.setMessage("您确定放弃此次运动?");
						builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								isPressedStop = false;
								mPopupWindow.dismiss();

								{
									// AppUseTrackerCount identifies the current session. Its rows
									// are removed from the main, detail, energy, photo, mile-time
									// and heart-rate tables.
									int sportsID = ((CodoonApplication) getApplicationContext()).AppUseTrackerCount;
									GPSMainDAO gpsMainDB = new GPSMainDAO(ViewFilpperActivity.this);
									gpsMainDB.deleteByID(sportsID);

									GPSDetailDAO gpsDetailDB = new GPSDetailDAO(ViewFilpperActivity.this);
									gpsDetailDB.deleteById(sportsID);

									GPSEnergyDAO gpsEnergyDB = new GPSEnergyDAO(ViewFilpperActivity.this);
									gpsEnergyDB.deleteById(sportsID);

									GPSPhotoDAO gpsPhotoDAO = new GPSPhotoDAO(ViewFilpperActivity.this);
									gpsPhotoDAO.deleteByID(sportsID);

									MileUseTimeDAO mileUseTimeDAO = new MileUseTimeDAO(ViewFilpperActivity.this);
									mileUseTimeDAO.deleteById(sportsID);

									HeartRateDAO heartRateDAO = new HeartRateDAO(ViewFilpperActivity.this);
									heartRateDAO.deleteById(sportsID);
									// When the service and its current history exist, that history
									// is written back through SportsHistoryManager for its user.
									if (((CodoonApplication) getApplicationContext()).getMainService() != null
											&& ((CodoonApplication) getApplicationContext()).getMainService()
													.getCurrentHistory() != null) {
										SportsHistoryManager
												.getInstance(
														getApplicationContext(),
														((CodoonApplication) getApplicationContext()).getMainService()
																.getCurrentHistory().userID)
												.setSportsHistory(
														((CodoonApplication) getApplicationContext()).getMainService()
																.getCurrentHistory());
									}

									if (serviceInstance != null) {
										serviceInstance.StopSports();
									}
									finish();
								}

							}

						});
						builder.setNegativeButton("否", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
							}
						});
						builder.create().show();

					}
				});

				// Dismissing with the flag still set lets the listener resume the sport, and
				// ReStartSports is then called here as well.
				menuView.findViewWithTag("cancel").setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						mPopupWindow.dismiss();
						if (serviceInstance != null) {
							serviceInstance.ReStartSports();
						}
					}

				});
			}
		}
	}

	/**
	 * Teardown runs in this order: Bluetooth receiver, chart refresh, unbind, optional service
	 * stop, finish receiver, floating views. The chart child's content context is cast to
	 * IActivity and given RefreshData(null).
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(mBtStateChangeReceiver);
		if (mChartTabView != null) {
			((IActivity) mChartTabView.findViewById(android.R.id.content).getContext()).RefreshData(null);
		}
		// The callback is dropped only after a completed bind, matching the registration made in
		// onServiceConnected.
		if (isBinder) {
			unbindService(mainServiceConnection);

			if (serviceInstance != null) {
				serviceInstance.UnRegisterCallBack(mCallBack);
			}
			mCallBack = null;
		}

		// 如果主服务中没有正在进行的运动，直接在此Activity中关闭服务
		if (((CodoonApplication) getApplicationContext()).getMainService() == null
				|| !((CodoonApplication) getApplicationContext()).getMainService().getIsSportsRuning()) {
			// A sport that is still running keeps the service alive after this screen is gone.
			Intent intent = new Intent(getApplicationContext(), MainService.class);
			stopService(intent);
		}

		unregisterReceiver(mFinishReceiver);

		// The floating bars belong to the manager and are closed here.
		mFloatingViewManager.Close();

		System.gc();
		isRuning = false;
	}

	/**
	 * Each pause asks the main screen to refresh only the Sports page with key_IsLoadData false.
	 * sendBroadcastToUI, in contrast, asks for Sports and Achievement with data loading.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		System.gc();

		Intent intent = new Intent();
		intent.setAction(KeyConstants.Key_UpdateMainUI_MEG);
		ArrayList<Integer> pageArrayList = new ArrayList<Integer>();
		pageArrayList.add(AppModules.Sports.ordinal()); // 运动
		intent.putExtra(KeyConstants.key_UpdateUIPages, pageArrayList);
		intent.putExtra(KeyConstants.key_IsLoadData, false);
		sendBroadcast(intent);
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onResume() {
		super.onResume();
		System.gc();
	}

	/**
	 * 设置当前Activity的显示状态（正在运动中视图状态）
	 */
	@SuppressWarnings("unused")
	private void setRunningViewDisplayState() {
		// Example: after the right arrow from the sports view the id is 2, so the right and bottom
		// bars are removed and the left one added. Any other id leaves the bars as they were.
		Log.d("--------currentid------------", String.valueOf((vFlipperSwitcher.GetCurrentViewID())));
		RadioButton rbButton = null;
		switch (vFlipperSwitcher.GetCurrentViewID()) {
		case 1:

			mFloatingViewManager.RemoveView(FloatingViewType.Left);

			mFloatingViewManager.AddView(FloatingViewType.Bottom);

			mFloatingViewManager.AddView(FloatingViewType.Right);
			break;
		case 2:

			mFloatingViewManager.RemoveView(FloatingViewType.Right);

			mFloatingViewManager.RemoveView(FloatingViewType.Bottom);

			mFloatingViewManager.AddView(FloatingViewType.Left);
			break;
		}
	}

	/**
	 * 显示运动总结页面
	 */
	private void ShowSportsOver() {
		// Reuses this activity's own intent with its original extras, adds the session id and
		// HISTORY mode, retargets it to HistoryDetailTabActivity, starts it and finishes.
		Intent intent = getIntent();

		Bundle bundle = new Bundle();
		bundle.putInt("appusetrackercount_string_key",
				((CodoonApplication) getApplicationContext()).AppUseTrackerCount);
		bundle.putInt("showmode_string_key", ShowMode.HISTORY.ordinal());
		intent.putExtras(bundle);

		intent.setClass(this, HistoryDetailTabActivity.class);
		startActivity(intent);

		finish();
	}

	/**
	 * 删除运动记录
	 * 
	 * @param appuseTrackerCount
	 */
	public boolean DeleteSportsRecord(int appuseTrackerCount) {
		// Deletes the session from three tables, opening and closing each one in turn. Any
		// exception returns false, and tables already handled before the exception stay deleted.
		try {
			GPSMainDB gpsMainDB = new GPSMainDB(ViewFilpperActivity.this);
			gpsMainDB.open();
			gpsMainDB.deleteByID(appuseTrackerCount);
			gpsMainDB.close();

			GPSDetailDB gpsDetailDB = new GPSDetailDB(ViewFilpperActivity.this);
			gpsDetailDB.open();
			gpsDetailDB.deleteById(appuseTrackerCount);
			gpsDetailDB.close();

			GPSEnergyDB gpsEnergyDB = new GPSEnergyDB(ViewFilpperActivity.this);
			gpsEnergyDB.open();
			gpsEnergyDB.deleteById(appuseTrackerCount);
			gpsEnergyDB.close();
			return true;
		} catch (Exception e) {

		}
		return false;
	}

	/**
	 * Back finishes the activity and still passes the key on to the superclass.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case android.view.KeyEvent.KEYCODE_BACK:
			finish();
			break;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Message 1 sets result code 103 with the current intent and shows success, message 0 shows
	 * failure, and every message finishes the screen.
	 */
	private Handler mMessageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Log.v("ok-------", String.valueOf(msg.what));
			switch (msg.what) {
			case 0:
				Toast.makeText(getApplication(), "删除失败!", Toast.LENGTH_SHORT).show();
				break;
			case 1:
				setResult(mResultCode, getIntent());
				Toast.makeText(getApplication(), "删除成功!", Toast.LENGTH_SHORT).show();
				break;
			}
			finish();
		}
	};

	/**
	 * Only the lock, music and camera buttons in the title bar use this listener; the other
	 * buttons have their own.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.titlefloating_btn_lock: {

			// The title bar slides out, and when the animation ends it is hidden and LockActivity
			// opens with request 500. onActivityResult brings the bar back when result 500
			// returns.
			Animation animation = AnimationSetting.floatingTopOut();
			mFloatingViewManager.GetView(FloatingViewType.Title).startAnimation(animation);
			animation.setAnimationListener(new AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {

				}

				@Override
				public void onAnimationRepeat(Animation animation) {

				}

				@Override
				public void onAnimationEnd(Animation animation) {

					mFloatingViewManager.GetView(FloatingViewType.Title).setVisibility(View.INVISIBLE);
					ViewFilpperActivity.this.startActivityForResult(new Intent(ViewFilpperActivity.this,
							LockActivity.class), 500);
				}
			});

		}
			break;
		case R.id.titlefloating_btn_music: {

			// A generic music-player action is tried first. If starting it throws, fixed package
			// names are tried in order, and each break leaves the switch at the first one that
			// starts.
			try {
				Intent i = new Intent();

				i.setAction("android.intent.action.MUSIC_PLAYER");

				i.addCategory("android.intent.category.LAUNCHER");

				i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);

				startActivity(i);
			} catch (Exception ex) {
				// 依次尝试启动各厂商的音乐播放器
				try {

					// getPackageInfo throws NameNotFoundException for a package that is not
					// installed, so a missing package moves on to the next name.
					PackageInfo pi = getPackageManager().getPackageInfo("com.android.music", 0);

					if (pi != null) {
						PackageManager pm = this.getPackageManager();
						Intent no = new Intent();
						no = pm.getLaunchIntentForPackage("com.android.music");
						ViewFilpperActivity.this.startActivity(no);
						break;
					}
				} catch (NameNotFoundException e) {
					e.printStackTrace();
				}

				try {

					PackageInfo htc = getPackageManager().getPackageInfo("com.htc.music", 0);

					if (htc != null) {
						PackageManager pm = this.getPackageManager();
						Intent no = new Intent();
						no = pm.getLaunchIntentForPackage("com.htc.music");
						ViewFilpperActivity.this.startActivity(no);
						break;
					}
				} catch (NameNotFoundException e) {
					e.printStackTrace();
				}

				try {
					PackageInfo na = getPackageManager().getPackageInfo("com.sonyericsson.music", 0);

					if (na != null) {
						PackageManager pm = this.getPackageManager();
						Intent no = new Intent();
						no = pm.getLaunchIntentForPackage("com.sonyericsson.music");
						ViewFilpperActivity.this.startActivity(no);
						break;
					}
				} catch (NameNotFoundException e) {
					e.printStackTrace();
				}

				try {
					PackageInfo sie = getPackageManager().getPackageInfo("com.sec.android.app.muisc", 0);
					if (sie != null) {
						PackageManager pm = this.getPackageManager();
						Intent no = new Intent();
						no = pm.getLaunchIntentForPackage("com.sec.android.app.muisc");
						ViewFilpperActivity.this.startActivity(no);
						break;
					}
				} catch (NameNotFoundException e) {
					e.printStackTrace();
				}

				// This attempt has no package check; any exception it raises continues the search
				// inside the catch.
				try {
					String pkgname = "com.sec.android.app.music";

					PackageManager pkgmanager = getPackageManager();

					Intent i = pkgmanager.getLaunchIntentForPackage(pkgname);

					ViewFilpperActivity.this.startActivity(i);
					break;
				} catch (Exception e) {

					try {
						PackageInfo mi = getPackageManager().getPackageInfo("com.miui.player", 0);

						if (mi != null) {
							PackageManager pm = this.getPackageManager();
							Intent no = new Intent();
							no = pm.getLaunchIntentForPackage("com.miui.player");
							ViewFilpperActivity.this.startActivity(no);
							break;
						}
					} catch (NameNotFoundException e1) {
						e1.printStackTrace();
					}

					String dstSoundFile = FilePathConstants.getZipPhotosPath(ViewFilpperActivity.this)
							+ File.separator + "sound.mp3";

					List<TextToSpeecher.SoundFactory> factories = new ArrayList<TextToSpeecher.SoundFactory>();
					factories.add(TextToSpeecher.SoundFactory.Message);
					try {
						TextToSpeecher.getInstance(getApplicationContext()).mergeSoundFile(factories, dstSoundFile);
					} catch (IOException e1) {
						e1.printStackTrace();
					}

					try {
						Intent it = new Intent(Intent.ACTION_VIEW);
						Uri uri = Uri.parse(dstSoundFile); // 文件路径
						it.setDataAndType(uri, "audio/*");
						startActivity(it);
					} catch (Exception e2) {
					}

				}

				break;
			}
		}
			break;
		case R.id.titlefloating_btn_tackpicture:
			takePicture();
			break;
		}

	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		return super.onTouchEvent(event);
	}

	/**
	 * 拍照
	 * 
	 */
	private void takePicture() {

		// The camera is refused only when the bound service has zero location points; with no
		// service bound it opens anyway.
		if (serviceInstance != null && serviceInstance.getLocationCount() == 0) {
			Toast.makeText(this, "未获取到线路坐标，不能拍照!", Toast.LENGTH_SHORT).show();
		} else {

			// The camera writes to temp.jpg in the photos directory, and onActivityResult reads
			// the same path.
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			intent.putExtra(MediaStore.EXTRA_OUTPUT,
					Uri.fromFile(new File(FilePathConstants.getZipPhotosPath(this) + File.separator, "temp.jpg")));
			intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 0);

			startActivityForResult(intent, 0);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		// Request 0 is the camera from takePicture; a cancelled capture leaves
		// temp.jpg untouched.
		if (requestCode == 0 && resultCode == RESULT_OK) {

			// EXIF orientation is read from the file before decoding, because the decoded bitmap
			// carries no orientation.
			try {
				ExifInterface exif = new ExifInterface(FilePathConstants.getZipPhotosPath(this) + File.separator
						+ "temp.jpg");
				int orientation = FileManager.getExifOrientation(exif);
				FileInputStream is = new FileInputStream(new File(FilePathConstants.getZipPhotosPath(this)
						+ File.separator + "temp.jpg"));
				Options opts = new Options();
				// The bounds-only pass allocates no pixels; it only fills in the image size used
				// to pick a sample size.
				opts.inJustDecodeBounds = true;

				BitmapFactory.decodeFile(FilePathConstants.getZipPhotosPath(this) + File.separator + "temp.jpg", opts);

				// ImageControl picks the sample size using the limit 1024 * 750 = 768,000. RGB_565
				// uses 2 bytes per pixel instead of the 4 used by ARGB_8888.
				opts.inSampleSize = ImageControl.computeSampleSize(opts, -1, 1024 * 750);
				opts.inPreferredConfig = Bitmap.Config.RGB_565;
				opts.inPurgeable = true;
				opts.inInputShareable = true;
				opts.inJustDecodeBounds = false;

				int ErrorStatus = 0;
				Bitmap bm = null;
				try {
					// If decoding runs out of memory, a toast is shown and the photo is skipped.
					bm = BitmapFactory.decodeStream(is, null, opts);
				} catch (OutOfMemoryError e) {
					System.gc();// 回收内存
					if (ErrorStatus == 0)
						Toast.makeText(this, "内存溢出", Toast.LENGTH_SHORT).show();
					return;
				}
				is.close();
				// A file that doesn't decode (the camera left none) gives no photo
				if (bm == null)
					return;

				// 保存图片
				String filename = String.valueOf(java.lang.System.currentTimeMillis());

				filename += ".jpg";
				File myZipFile = new File(FilePathConstants.getZipPhotosPath(this) + File.separator + filename);
				BufferedOutputStream bosSmall = new BufferedOutputStream(new FileOutputStream(myZipFile));

				// 创建Matrix对象
				Matrix matrix = new Matrix();
				// 创建bitmap对象
				Bitmap tmpbm = null;
				matrix.reset();
				// A positive EXIF angle is rotated after adding 360, so 90 becomes 450, which is
				// the same turn. createBitmap builds the rotated copy with filtering.
				if (orientation > 0) {
					orientation += 360;
					int width = bm.getWidth();
					int height = bm.getHeight();
					matrix.postRotate(orientation);
					tmpbm = Bitmap.createBitmap(bm, 0, 0, width, height, matrix, true);

					// Both branches write JPEG at quality 70 to the timestamped file.
					tmpbm.compress(Bitmap.CompressFormat.JPEG, 70, bosSmall);

				} else {
					bm.compress(Bitmap.CompressFormat.JPEG, 70, bosSmall);
				}

				bosSmall.flush();
				bosSmall.close();

				if (bm != null) {
					bm.recycle();
					System.gc();
				}
				if (tmpbm != null) {
					tmpbm.recycle();
					System.gc();
				}
				//根据location信息，保存拍照信息到数据库
				
				Location mLocation = null;
				// A photo row is added only when the service has a current location; otherwise the
				// file stays on disk without a row.
				if (serviceInstance != null)
					mLocation = serviceInstance.getCurrentLocation();
				if (mLocation != null) {
					GPSPhotoDAO gpsPhotoDAO = new GPSPhotoDAO(this);
					GPSPhoto gpsPhoto = new GPSPhoto();
					gpsPhoto.id = ((CodoonApplication) this.getApplicationContext()).AppUseTrackerCount;
					gpsPhoto.isUpload = 0;
					gpsPhoto.photoPath = filename;

					// With the Google map, the stored offset is subtracted when present. For
					// example, latitude 30.5 with offset 0.002 is stored as 30.498.
					if (UserData.GetInstance(getApplicationContext()).getIsSupportGoogleMap()) {
						if (UserData.GetInstance(getApplicationContext()).getDisLocation() != null) {
							gpsPhoto.latitude = (mLocation.getLatitude() - UserData
									.GetInstance(getApplicationContext()).getDisLocation().latitude);
							gpsPhoto.longitude = (mLocation.getLongitude() - UserData
									.GetInstance(getApplicationContext()).getDisLocation().longitude);
						} else {
							gpsPhoto.latitude = (mLocation.getLatitude());
							gpsPhoto.longitude = (mLocation.getLongitude());
						}
					} else {
						// For the Baidu map, degrees are scaled to integer microdegrees (39.5
						// becomes 39,500,000), converted from WGS84 to Baidu coordinates, then
						// divided back by 1E6.
						double dbGeoLatitude = (mLocation.getLatitude() * 1E6);
						double dbGeoLongitude = (mLocation.getLongitude() * 1E6);

						// 将GPS原始坐标转换为百度坐标，并将bundle型的坐标数据转换成GeoPoint
						GeoPoint baiduPoint = CoordinateConvert.bundleDecode(CoordinateConvert
								.fromWgs84ToBaidu(new GeoPoint((int) dbGeoLatitude, (int) dbGeoLongitude)));
						gpsPhoto.latitude = (baiduPoint.getLatitudeE6() / 1E6);
						gpsPhoto.longitude = (baiduPoint.getLongitudeE6() / 1E6);

					}
					gpsPhotoDAO.insert(gpsPhoto);
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		// Results of the request-102 screen: 0 resumes the sport, 1 stops it and leaves.
		if (mSaveData_RequestCode == requestCode && resultCode == 0) {
			// 重新开始
			if (serviceInstance != null) {
				serviceInstance.ReStartSports();
			}
		}
		if (mSaveData_RequestCode == requestCode && resultCode == 1) {
			// 结束运动
			if (serviceInstance != null) {
				serviceInstance.StopSports();
			}
			finish();
		}
		// LockActivity returned 500, so the title bar slides back in and becomes visible.
		if (requestCode == 500 && resultCode == 500) {

			Animation animation = AnimationSetting.floatingTopIn();
			mFloatingViewManager.GetView(FloatingViewType.Title).startAnimation(animation);
			mFloatingViewManager.GetView(FloatingViewType.Title).setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Looks up the package, queries its launcher activities, and starts the first one by explicit
	 * component.
	 */
	private void openApp(String packagename) {
		PackageInfo pi = null;
		try {
			pi = this.getPackageManager().getPackageInfo(packagename, 0);
		} catch (NameNotFoundException e3) {
			e3.printStackTrace();
		}
		Intent resolveIntent = new Intent(Intent.ACTION_MAIN, null);
		resolveIntent.addCategory(Intent.CATEGORY_LAUNCHER);

		resolveIntent.setPackage(pi.packageName);
		List<ResolveInfo> apps = this.getPackageManager().queryIntentActivities(resolveIntent, 0);
		ResolveInfo ri = apps.iterator().next();
		if (ri != null) {
			String packageName = ri.activityInfo.packageName;
			String className = ri.activityInfo.name;
			Intent intent = new Intent(Intent.ACTION_MAIN);
			intent.addCategory(Intent.CATEGORY_LAUNCHER);
			ComponentName cn = new ComponentName(packageName, className);
			intent.setComponent(cn);
			this.startActivity(intent);
		}
	}

	/**
	 * 蓝牙广播接收
	 */
	private BroadcastReceiver mBtStateChangeReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
				intent.getExtras().getInt(BluetoothAdapter.EXTRA_STATE);
				intent.getExtras().getInt(BluetoothAdapter.EXTRA_PREVIOUS_STATE);
			}
		}
	};

	/**
	 * Saving and JSON building run off the UI thread. The JSON for the current session comes back
	 * as message 0 with the string in obj.
	 */
	private void saveSportsData(final boolean isSaveToLocal) {
		Thread mSaveThread = new Thread() {

			@Override
			public void run() {
				// With isSaveToLocal false the local save is skipped, but the JSON is still built
				// from what is already stored.
				if (serviceInstance != null && isSaveToLocal) {
					serviceInstance.SaveSportsRecord(true);
				}
				Message message = mStartPostHander.obtainMessage();
				message.what = 0;
				message.obj = new JOSNHelper().getSportsDataJson(ViewFilpperActivity.this,
						((CodoonApplication) getApplicationContext()).AppUseTrackerCount);
				mStartPostHander.sendMessage(message);
			}

		};
		mSaveThread.start();
	}
	
	/**
	 * Created during field initialisation on the main thread, so handleMessage runs there and can
	 * show dialogs and start the HTTP task.
	 */
	private Handler mStartPostHander = new Handler() {
		public void handleMessage(Message msg) {
			// Anonymous users are not uploaded to. Either answer closes the progress dialog and
			// this screen, and Yes also closes the main activity and opens the welcome screen with
			// isLogout set.
			if(UserData.GetInstance(getApplicationContext()).getIsAnonymousLogin())
			{
				new CommonDialog(ViewFilpperActivity.this).openYesNoAlertDialog("您尚未登录，是否立即登录?", null, new  DialogButtonInterface() {
					
					@Override
					 public void onDialogButtonClick(DialogResult dialogResult)
					{
						mCommonDialogDialog.closeProgressDialog();
						finish();
						if(dialogResult == DialogResult.Yes)
						{
							MainActivity.getMaiActivity().finish();
							Intent intent = new Intent(ViewFilpperActivity.this,WelcomeActivity.class);
							WelcomeActivity.isLogout = true;
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							startActivity(intent);

						}
					}
				});
				
				return;
			}
			else{
				// The JSON goes out as the single parameter "param", and the reply arrives in
				// mPostSportsDataHander.
				IHttpTask taskPostSportsData = new PostSportsDataHttp(
						ViewFilpperActivity.this);
				String gpsjson = (String) msg.obj;

				UrlParameterCollection ParameterCollection = new UrlParameterCollection();
				UrlParameter param = new UrlParameter(
						"param", gpsjson);
				ParameterCollection.Add(param);
				taskPostSportsData.AddParameters(ParameterCollection);
				NetUtil.DoHttpTask(ViewFilpperActivity.this,
						taskPostSportsData, mPostSportsDataHander);

			}
		}
	};
	
	/**
	 * Asks the main screen to reload the Sports and Achievement pages and includes the session's
	 * GPSTotal read from the main table.
	 */
	void sendBroadcastToUI() {
		// 发送广播，通知主页jisisports and achievement 页面刷新数据
		Intent newintent = new Intent();
		newintent.setAction(KeyConstants.Key_UpdateMainUI_MEG);
		ArrayList<Integer> pageArrayList = new ArrayList<Integer>();
		pageArrayList.add(AppModules.Sports.ordinal()); // 运动
		pageArrayList.add(AppModules.Achievement.ordinal()); // 成就
		newintent.putExtra(KeyConstants.key_UpdateUIPages, pageArrayList);

		newintent.putExtra(KeyConstants.key_IsLoadData, true);// 启动运动页面加载数据

		// 往广播中加入总计数据
		int sportsid = ((CodoonApplication) getApplicationContext()).AppUseTrackerCount;
		GPSMainDAO dbMain = new GPSMainDAO(this);
		GPSTotal gpsTotal = dbMain.getByID(sportsid);
		newintent.putExtra(KeyConstants.KEY_GPSTOTAL, gpsTotal);

		sendBroadcast(newintent);

	}
	
	/**
	 * Closes the progress dialog, then branches on the reply type: null, RequestResult,
	 * TokenErrorJSON, ResponseJSON or anything else. Every branch finishes the screen and
	 * broadcasts a refresh. Every failure except an expired login also opens the summary through
	 * ShowSportsOver.
	 */
	private IHttpHandler mPostSportsDataHander = new IHttpHandler() {

		@Override
		public void Respose(Object str) {
			mCommonDialogDialog.closeProgressDialog();
			if (str == null) {
				Toast.makeText(ViewFilpperActivity.this, "同步失败!请稍后尝试手动同步。", Toast.LENGTH_SHORT).show();
				finish();
				ShowSportsOver();
				sendBroadcastToUI();
			}

			else if (str instanceof RequestResult) // 错误结果
			{
				RequestResult result = (RequestResult) str;
				// Status 401 means the login has expired; the screen closes without a summary, and
				// the record stays local for a later manual sync.
				if (result.getStatusCode() == 401) {
					finish();
					Toast.makeText(ViewFilpperActivity.this, "您的身份已过期,请重新登录后再同步 ", Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(ViewFilpperActivity.this, "同步失败!请稍后尝试手动同步。", Toast.LENGTH_SHORT).show();
					setResult(1);
					finish();
					ShowSportsOver();
				}
				sendBroadcastToUI();
			} else if (str instanceof TokenErrorJSON) { // 操作结果提示
				TokenErrorJSON tokenErrorJSON = (TokenErrorJSON) str;
				// Error codes 3003 and 1002 are handled the same way as a 401.
				if (tokenErrorJSON.error_code == 3003
						|| tokenErrorJSON.error_code == 1002) {
					finish();
					Toast.makeText(ViewFilpperActivity.this, "您的身份已过期,请重新登录后再同步 ", Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(ViewFilpperActivity.this, "同步失败!请稍后尝试手动同步。", Toast.LENGTH_SHORT).show();
					setResult(1);
					finish();
					ShowSportsOver();
				}
				sendBroadcastToUI();
			} else if (str instanceof ResponseJSON) {
				ResponseJSON<PhotoRouteJSON> rd = (ResponseJSON<PhotoRouteJSON>) str;
				// On "OK", the returned route id is written into the session's photo rows and its
				// main record, together with the user id and flag 1. The detail screen then opens
				// with that route id and the returned medals.
				if (rd.status.equals("OK")) {
					// 更新数据库的路线Id
					int sportsid = ((CodoonApplication) getApplicationContext()).AppUseTrackerCount;
					GPSPhotoDAO gpsPhotoDao = new GPSPhotoDAO(
							ViewFilpperActivity.this);
					// 更新本地图片记录路线id
					gpsPhotoDao.updatePhotoRoute(sportsid, rd.data.route_id);
					// 更新本地运动记录路线id
					GPSMainDAO dbMain = new GPSMainDAO(ViewFilpperActivity.this);
					dbMain.Update(sportsid, UserData.GetInstance(
							getApplicationContext()).GetUserBaseInfo().id, 1,
							rd.data.route_id);
					Toast.makeText(ViewFilpperActivity.this, "运动数据同步成功!", Toast.LENGTH_SHORT).show();
					
					finish();
					Intent newintent = new Intent(ViewFilpperActivity.this,HistoryDetailTabActivity.class);
					newintent.putExtra("appusetrackercount_string_key",sportsid);
					newintent.putExtra("key_routeid_value",rd.data.route_id);
					newintent.putExtra("showmode_string_key",ShowMode.HISTORY.ordinal());
					newintent.putExtra("medal_data_key", (Serializable) rd.data.medals);
					startActivity(newintent);
					
				} else {
					Toast.makeText(ViewFilpperActivity.this, "同步失败!请稍后尝试手动同步。", Toast.LENGTH_SHORT).show();
					finish();
					ShowSportsOver();
				}
				sendBroadcastToUI();
			} else {
				Toast.makeText(ViewFilpperActivity.this, "同步失败!请稍后尝试手动同步。", Toast.LENGTH_SHORT).show();
				finish();
				ShowSportsOver();
				sendBroadcastToUI();
			}
		}

	};
	/**
	 * Handles both registered actions: close finishes the screen, and change-view flips forward
	 * like the right arrow.
	 */
	private BroadcastReceiver mFinishReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(final Context context, final Intent intent) {
			if (intent.getAction().equals(ACTION_CLOSE_ACTIVITY)) {
				finish();
			}

			if (intent.getAction().equals(ACTION_CHANGE_VIEW)) {

				vFlipperSwitcher.setInAnimation(AnimationSetting.filpperInFormRight());
				vFlipperSwitcher.setOutAnimation(AnimationSetting.filpperOuttoLeft());
				vFlipperSwitcher.showNext();

				setRunningViewDisplayState();
			}
		}

	};

}

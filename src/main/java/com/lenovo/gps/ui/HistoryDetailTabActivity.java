/*
 * Shows one recorded workout as a tab host. The map, mile/time, curve and column chart screens
 * each run as a child activity inside this group, and the radio buttons swap their cached window
 * views into one frame. Every child gets the same extras bundle. When a history record has points
 * on the server but none locally, each child shows progress until the detail download completes,
 * and is then handed the workout id so it can reload. Upload posts the record and swaps the upload
 * button for share. Share captures the map view to a file and a bitmap and offers six targets in a
 * dialog.
 */
package com.lenovo.gps.ui;

import android.app.ActivityGroup;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.lenovo.gps.R;
import com.lenovo.gps.adpater.DialogListItemAdapter;
import com.lenovo.gps.bean.GPSPoint;
import com.lenovo.gps.bean.GPSTotal;
import com.lenovo.gps.bean.MedalItem;
import com.lenovo.gps.bean.ShowMode;
import com.lenovo.gps.dao.GPSDetailDAO;
import com.lenovo.gps.dao.GPSMainDAO;
import com.lenovo.gps.dao.UserExternalTokenDAO;
import com.lenovo.gps.logic.IActivity;
import com.lenovo.gps.logic.IActivityAction;
import com.lenovo.gps.logic.ShareToWeibo;
import com.lenovo.gps.logic.SportsDataHelper;
import com.lenovo.gps.logic.UserData;
import com.lenovo.gps.util.CommonDialog;
import com.lenovo.gps.util.FilePathConstants;
import com.lenovo.gps.util.ScreenShot;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class HistoryDetailTabActivity extends ActivityGroup implements
		View.OnClickListener {

	// 返回按钮
	private Button mReturnBackButton;
	// 标题
	private TextView mTitleTextView;

	private static final int THUMB_SIZE = 150;

	// 上传按钮
	private TextView mBtnUpload;
	// 分享按钮
	private TextView mShareButton;

	// 控制页面显示的按钮
	public RadioGroup mRadioGroup;

	// 我的运动
	private int mSportsID;
	// 路线ID
	private String mRouteIDStr;

	// 页面展现形式
	private ShowMode mShowMode;

	// 放activity的FrameLayout
	private FrameLayout mContentFrameLayout;

	/**
	 * Medal list from the launching intent. A successful upload replaces it only when the server
	 * returns a non-empty list.
	 */
	private List<MedalItem> mMedalItems;

	Bundle bundle;

	/**
	 * Summary row for mSportsID, loaded in initView. Its IsUpload flag decides between share and
	 * upload, and it is the content passed to the share helpers.
	 */
	GPSTotal mGPSTotal;

	/**
	 * Decor views of the child activities, keyed by activity class. The tab listener attaches
	 * these views, the share handler reads the map entry, and the download path walks every entry.
	 */
	private HashMap<Class<?>, View> viewHashMap;
	/**
	 * Intent for whichever map activity the device supports. It is reused each time the map tab is
	 * chosen, with CLEAR_TOP set.
	 */
	Intent mapIntent;
	private View mapView;
	private IWXAPI api;

	/**
	 * The same value goes to createWXAPI and to registerApp.
	 */
	String APP_ID = "YOUR_WEIXIN_APP_ID";

	private String url = "http://weixin.qq.com/cgi-bin/readtemplate?uin=&stype=11000100&promote=&fr=&ADTAG=&check=false&nav=download&t=weixin_download_list&loc=readtemplate,weixin,body,3";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.historydetailtab);

		mContentFrameLayout = (FrameLayout) findViewById(R.id.charttab_tabcontent);
		viewHashMap = new HashMap<Class<?>, View>();

		// These extras are copied into every child intent, and the show mode and workout id are
		// read from them below, so they must be present.
		bundle = getIntent().getExtras();
		if (UserData.GetInstance(getApplicationContext())
				.getIsSupportGoogleMap()) {// 支持Google才启动Google地图
			mapIntent = new Intent(this,
					HistoryGoogleMapActivity.class);
		} else {// 否则使用百度地图
			mapIntent = new Intent(this,
					HistoryBaiDuMapActivity.class);
		}
		mapIntent.putExtras(bundle);
		mapIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

		Intent mileUseTimeIntent = new Intent(this, MileUseTimeActivity.class);
		mileUseTimeIntent.putExtras(bundle);
		// Each child is started with its class name as the id, and its decor view is kept so the
		// tab listener can reattach that view later without starting the activity again.
		viewHashMap.put(MileUseTimeActivity.class, getLocalActivityManager()
				.startActivity(MileUseTimeActivity.class.getName(), mileUseTimeIntent).getDecorView());

		Intent curveDiagramIntent = new Intent(this,
				CurveDiagramActivity.class);
		curveDiagramIntent.putExtras(bundle);
		viewHashMap.put(CurveDiagramActivity.class, getLocalActivityManager()
				.startActivity(CurveDiagramActivity.class.getName(), curveDiagramIntent).getDecorView());

		Intent columnarDiagramIntent = new Intent(this,
				ColumnarDiagramActivity.class);
		columnarDiagramIntent.putExtras(bundle);
		viewHashMap.put(ColumnarDiagramActivity.class, getLocalActivityManager()
				.startActivity(ColumnarDiagramActivity.class.getName(), columnarDiagramIntent).getDecorView());

		mRadioGroup = (RadioGroup) this.findViewById(R.id.main_radio);

		mReturnBackButton = (Button) findViewById(R.id.historydetailtab_btn_returnback);

		mReturnBackButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// The map is the tab shown first. Whether the Google or the Baidu class was chosen, it is
		// started and cached under the Baidu class name, which is the key the map tab and the
		// share handler look up.
		View mapView = getLocalActivityManager().startActivity(HistoryBaiDuMapActivity.class.getName(), mapIntent)
				.getDecorView();
		mContentFrameLayout.addView(mapView);
		if (viewHashMap.containsKey(HistoryBaiDuMapActivity.class)) {// 如果已存在则移除
			viewHashMap.remove(HistoryBaiDuMapActivity.class);
		}
		viewHashMap.put(HistoryBaiDuMapActivity.class, mapView);

		// 选项卡按钮的点击事件
		mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Only one child view is attached at a time, and clearing first stops the views of
				// earlier tabs from stacking in the frame.
				mContentFrameLayout.removeAllViews();
				switch (checkedId) {
				case R.id.radio_mileusetime:
					mContentFrameLayout.addView(viewHashMap
							.get(MileUseTimeActivity.class));
					break;
				case R.id.radio_curvediagram:
					mContentFrameLayout.addView(viewHashMap
							.get(CurveDiagramActivity.class));
					break;
				case R.id.radio_ColumarDiagram:
					mContentFrameLayout.addView(viewHashMap
							.get(ColumnarDiagramActivity.class));
					break;
				case R.id.radio_map:

					// Unlike the chart tabs, the map is started again through the local activity
					// manager on each selection. The cached entry is replaced with the view that
					// comes back, so sharing captures the view now on screen.
					View mapView2 = getLocalActivityManager()
							.startActivity(HistoryBaiDuMapActivity.class.getName(), mapIntent).getDecorView();
					mContentFrameLayout.addView(mapView2);
					if (viewHashMap.containsKey(HistoryBaiDuMapActivity.class)) {// 如果已存在则移除
						viewHashMap.remove(HistoryBaiDuMapActivity.class);
					}
					viewHashMap.put(HistoryBaiDuMapActivity.class, mapView2);
					break;
				}
			}
		});
		// Read from the bundle before initView, because initView looks up the summary by mSportsID
		// and picks its texts by mShowMode. The intent reads further down set these same fields
		// again.
		mShowMode = ShowMode.getValue(bundle.getInt("showmode_string_key"));
		mSportsID = bundle.getInt("appusetrackercount_string_key");
		// 公共
		mTitleTextView = (TextView) findViewById(R.id.historydetailtab_txt_title);
		mBtnUpload = (TextView) findViewById(R.id.historydetailtab_btn_upload);
		mShareButton = (TextView) findViewById(R.id.historydetailtab_btn_share);
		mBtnUpload.setOnClickListener(this);
		mShareButton.setOnClickListener(this);
		
		// Created and registered once here, then reused by the two WeChat share items.
		api = WXAPIFactory.createWXAPI(this, APP_ID, true);
		api.registerApp(APP_ID);
		initView();

		// The route id and medals come only from these extras. mRouteIDStr stays null when the
		// extra is absent, until an upload succeeds.
		if (this.getIntent() != null) {
			mRouteIDStr = getIntent().getStringExtra("key_routeid_value");
			mSportsID = getIntent().getIntExtra("appusetrackercount_string_key",0);
			mShowMode = ShowMode.getValue(getIntent().getIntExtra(
					"showmode_string_key", 0));
			mMedalItems = (List<MedalItem>) getIntent()
					.getSerializableExtra("medal_data_key");
			if (mMedalItems != null && mMedalItems.size() > 0
					&& mShowMode == ShowMode.SPORTS) {
			}
		}
		// Example: a history record with LocationCount 120 and an empty local detail list shows
		// progress in all four cached children, downloads, and then calls setViewValue on each
		// child with the id. A record with LocationCount 0 skips all of this.
		if(mShowMode == ShowMode.HISTORY){ // 本地没有轨迹点时下载详细数据
			GPSDetailDAO gpsDetailDB = new GPSDetailDAO(this);
			List<GPSPoint> gpslist = gpsDetailDB.getById(mSportsID);
			GPSMainDAO gpsMainDAO = new GPSMainDAO(this);
			GPSTotal gpsTotal = gpsMainDAO.getByID(mSportsID);
			if ((gpslist == null || gpslist.size() == 0) && gpsTotal.LocationCount>0) {
				Iterator iter = viewHashMap.entrySet().iterator();
				while (iter.hasNext()) {
					Map.Entry entry = (Map.Entry) iter.next();
					// Every cached view's content view has its child activity as context, so every
					// child, the map included, must implement IActivityAction.
					IActivityAction action = (IActivityAction) ((View)entry.getValue()).findViewById(android.R.id.content).getContext();
					action.showProgress();
				}	
				// The callback walks viewHashMap when the download completes, so if a tab switch
				// has replaced the map view in the meantime, the newer view is the one refreshed.
				new SportsDataHelper(this, mSportsID).downLoadDetailData(gpsTotal, new SportsDataHelper.DownLoadCallBack() {
					
					@Override
					public void OnComplete() {						
						Iterator iter = viewHashMap.entrySet().iterator();
						while (iter.hasNext()) {
							Map.Entry entry = (Map.Entry) iter.next();
							IActivityAction action = (IActivityAction) ((View)entry.getValue()).findViewById(android.R.id.content).getContext();
							// Each child receives a fresh intent that carries only the workout id,
							// under the same key used in the launch extras.
							Intent mIntent = new Intent();
							mIntent.putExtra("appusetrackercount_string_key", mSportsID);	
			 				action.setViewValue(mIntent);
				 			}					
					}
				});	
			}
		}
		
	}

	/**
	 * Needs mSportsID, mShowMode and the button and title views set first. It loads the summary
	 * row and sets the button and title text for SPORTS or HISTORY, while other modes keep the
	 * layout's text. It then shows exactly one of share or upload: IsUpload 1 shows share, and any
	 * other value shows upload.
	 */
	void initView() {
		GPSMainDAO gpsMainDB = new GPSMainDAO(this);
		mGPSTotal = gpsMainDB.getByID(mSportsID);
		switch (mShowMode) {
		case SPORTS: {
			mReturnBackButton.setText("完成");
			mTitleTextView.setText("运动结束");
			break;
		}
		case HISTORY: {
			mReturnBackButton.setText("返回");
			mTitleTextView.setText("历史详情");
			break;
		}
		}
		if (mGPSTotal.IsUpload == 1) {
			mShareButton.setVisibility(View.VISIBLE);
			mBtnUpload.setVisibility(View.GONE);
		} else {
			mShareButton.setVisibility(View.GONE);
			mBtnUpload.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.historydetailtab_btn_upload:
			// Upload is blocked only when the background service reports a running workout whose
			// tracker count equals this record's id. A different running workout does not block
			// it.
			if(((CodoonApplication)getApplicationContext()).getMainService() != null && ((CodoonApplication)getApplicationContext()).getMainService().getIsSportsRuning()
					&& mSportsID == ((CodoonApplication)getApplicationContext()).AppUseTrackerCount)
			{
				Toast.makeText(this, "此次运动正在进行中，不能上传运动数据!", Toast.LENGTH_SHORT).show();
				break;
			}
			// On success the buttons flip the same way initView sets them for an uploaded record,
			// and the returned route id is kept for the share screen.
			new SportsDataHelper(this, mSportsID).postSportsData(new SportsDataHelper.PostDataCallBack() {
				
				@Override
				public void onSuccess(String routeid,List<MedalItem> medalItems) {
					mBtnUpload.setVisibility(View.GONE);
					mShareButton.setVisibility(View.VISIBLE);
					mShareButton.setEnabled(true);
					mRouteIDStr = routeid;
					if (medalItems != null && medalItems.size() > 0)
						mMedalItems = medalItems;
				}
			}) ;
			break;
		case R.id.historydetailtab_btn_share:
			final View childView = viewHashMap.get(HistoryBaiDuMapActivity.class);
			// The map child's content context must implement IActivity.
			final IActivity iActivity =  (IActivity) childView.findViewById(android.R.id.content).getContext();
			
			// Both captures sit between RefreshData calls with shotscreen 1 and then 0. Whatever
			// the child changes for a screenshot is therefore in place only while the file and the
			// bitmap are taken.
			Intent intent = new Intent();
			intent.putExtra("shotscreen", 1);
			iActivity.RefreshData(intent);
			
			final String imagePath = ScreenShot.shoot(childView, FilePathConstants.getSharePhotosPath(this));
			final Bitmap bmp = ScreenShot.takeScreenShot(childView);
			
			intent.putExtra("shotscreen", 0);
			iActivity.RefreshData(intent);
			
			final AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("选择分享");
			
			DialogListItemAdapter adapter = new DialogListItemAdapter(this);
			
			// imgs and titles are parallel arrays, and the dialog's position index selects from
			// both. Their order must match the switch cases in the listener below.
			int[] imgs = new int[]{
					R.drawable.icon_share_weibo,
					R.drawable.icon_share_weixin,
					R.drawable.icon_share_weixinquan,
					R.drawable.icon_share_qq,
					R.drawable.icon_share_picture,
					R.drawable.icon_share_other
			};
			
			String[] titles = new String[]{
					"微博等社交网站分享",
					"分享给微信好友",
					"分享到朋友圈",
					"分享到QQ空间",
					"分享照片",
					"其他分享",
			};
			adapter.setItem(imgs, titles);
			
			DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					switch (which) {
					// Opens the share screen with the user's stored external tokens, the route id
					// from the intent or from an upload, and the saved picture path, using request
					// code 6.
					case 0: {
						ArrayList<String> weibo_sites = new UserExternalTokenDAO(
								HistoryDetailTabActivity.this)
								.getTokens(UserData.GetInstance(HistoryDetailTabActivity.this).GetUserBaseInfo().id);
						Intent intent = new Intent(
								HistoryDetailTabActivity.this,
								ShareActivity.class);
						intent.putStringArrayListExtra("key_weibo_sites", weibo_sites);
						intent.putExtra("appusetrackercount_string_key", mSportsID);
						intent.putExtra("key_routeid_value", mRouteIDStr);
						intent.putExtra("showmode_string_key", ShowMode.HISTORY.ordinal());
						intent.putExtra("key_picture_path", imagePath);
						startActivityForResult(intent, 6);
						break;
					}
					// Items 1 and 2 differ only in the last argument: 0 for the friend item and 1
					// for the moments item.
					case 1:
						ShareToWeibo.shareToWeiXin(HistoryDetailTabActivity.this, api, bmp, imagePath, mGPSTotal,0);
						break;
					case 2:
						ShareToWeibo.shareToWeiXin(HistoryDetailTabActivity.this, api, bmp, imagePath, mGPSTotal,1);
						break;
					case 3:
						ShareToWeibo shareToWeibo = new ShareToWeibo();
						shareToWeibo.shareToQQ(HistoryDetailTabActivity.this, mGPSTotal);
						break;
						
					case 4:{ // 分享照片
						// 如果是匿名用户
						if (UserData.GetInstance(getApplicationContext())
								.getIsAnonymousLogin()) {
							(new CommonDialog(HistoryDetailTabActivity.this))
									.openYesNoAlertDialog(
											"您尚未登录，是否立即登录?",
											null,
											new com.lenovo.gps.util.CommonDialog.DialogButtonInterface() {
												@Override
												public void onDialogButtonClick(
														CommonDialog.DialogResult dialogResult) {
													// If a workout is running, choosing Yes only shows a
													// toast. Otherwise this screen and the main activity
													// are finished, and the welcome screen starts in a
													// new task.
													if (dialogResult == CommonDialog.DialogResult.Yes) {
														// 如果当前运动还未结束，则提示不能退出
														if (((CodoonApplication) getApplicationContext())
																.getMainService() != null
																&& ((CodoonApplication) getApplicationContext())
																		.getMainService()
																		.getIsSportsRuning()) {
															Toast.makeText(
																	HistoryDetailTabActivity.this,
																	"运动尚未结束，不能退出登录!",
																	Toast.LENGTH_SHORT)
																	.show();
														} else {
															HistoryDetailTabActivity.this
																	.finish();
															MainActivity
																	.getMaiActivity()
																	.finish(); // 关闭MainActivty
															Intent intent = new Intent(
																	HistoryDetailTabActivity.this,
																	WelcomeActivity.class);
															// Set before startActivity so the welcome screen
															// already sees the logout flag when it starts.
															WelcomeActivity.isLogout = true;
															intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
															startActivity(intent);
														}
													}
												}
											});
							
						} else {		
							Intent shareIntent = new Intent();
							shareIntent.setClass(
									HistoryDetailTabActivity.this,
									SharePictureActivity.class);
							// The picture screen gets only the id and the current show mode
							// ordinal, not the captured image path.
							Bundle b = new Bundle();
							b.putInt(
									"appusetrackercount_string_key",
									mSportsID);
							b.putInt("showmode_string_key",
									mShowMode.ordinal());
		
							shareIntent
									.putExtras(b);
							 startActivity(shareIntent);
						}
						
						}break;
					case 5:
						// A generic send that attaches the saved screenshot file as a stream, adds
						// the text built for the QQ share, and lets the system chooser pick the
						// app.
						Intent newintent = new Intent(Intent.ACTION_SEND);
						newintent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						newintent.putExtra(Intent.EXTRA_STREAM,
								Uri.fromFile(new File(imagePath)));
						newintent.putExtra(Intent.EXTRA_TEXT, ShareToWeibo
								.createQQContent(HistoryDetailTabActivity.this, mGPSTotal));
						newintent.putExtra(Intent.EXTRA_SUBJECT, "乐疯跑");
						newintent.setType("image/*");
						startActivity(Intent.createChooser(newintent, "分享方式"));
						break;
					}
				}
			};
			builder.setAdapter(adapter, listener);
			builder.create().show();
			
			break;
		}
	}

	/**
	 * Returns the type followed by the current time in milliseconds, or only the time when type is
	 * null. For example, "img" at time 12345 gives "img12345".
	 */
	private String buildTransaction(final String type) {
		return (type == null) ? String.valueOf(System.currentTimeMillis())
				: type + System.currentTimeMillis();
	}
}

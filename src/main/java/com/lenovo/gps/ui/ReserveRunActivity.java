package com.lenovo.gps.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lenovo.gps.R;
import com.lenovo.gps.adpater.ReserveRunListViewAdapter;
import com.lenovo.gps.bean.PrivateMsgConverSations;
import com.lenovo.gps.bean.ResponseJSON;
import com.lenovo.gps.bean.SessionTable;
import com.lenovo.gps.bean.SurroundPersonJSON;
import com.lenovo.gps.dao.SessionDAO;
import com.lenovo.gps.http.IHttpHandler;
import com.lenovo.gps.http.IHttpTask;
import com.lenovo.gps.http.UrlParameter;
import com.lenovo.gps.http.UrlParameterCollection;
import com.lenovo.gps.httplogic.MessageConverstations;
import com.lenovo.gps.httplogic.SurroundPersonHttp;
import com.lenovo.gps.logic.ConfigManager;
import com.lenovo.gps.logic.IActivity;
import com.lenovo.gps.logic.NetUtil;
import com.lenovo.gps.logic.SportsHistoryManager;
import com.lenovo.gps.logic.UserData;
import com.lenovo.gps.util.KeyConstants;
import com.lenovo.gps.view.CustomListView;
import com.lenovo.gps.view.NavigationView;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 约跑界面
 */
public class ReserveRunActivity extends Activity implements IActivity,
		View.OnClickListener, AdapterView.OnItemClickListener {
	// 列表
	private CustomListView mReserveRunListView;
	// 列表适配器
	private ReserveRunListViewAdapter mReserveRunListViewAdapter;
	// 筛选文字
	private TextView mFiterButton;
	private TextView mMessageButton;
	private TextView mRefreshButton;
	// 没有记录
	private LinearLayout mNoRecordLayout;
	// 定位计时（秒）
	private int time;
	// 更新间隔时间
	private int searchIntervalTime = 3000;
	// 当前时间
	private long currentTime = 0l;
	// 当前页
	private int currentPage = 1;

	// 周围的人列表
	private List<SurroundPersonJSON> surroundPersonJSONs = new ArrayList<SurroundPersonJSON>();
	private int mRequestCode = 100;
	Timer mTimer = null;
	TimerTask mTimerTask = null;
	private String intereString = "";
	private int sex = 2;
	private String mReserveRun_Page_Key = "reserverun_page_key";
	private String mLocationStr;
	private boolean isLocation = false;
	private int mMessageCount = 0;
	List<SessionTable> messageItemList = new ArrayList<SessionTable>();
	private boolean isloadingdata = false;
	// 位置管理
	private LocationManager mNetLocationManager;
	private LocationManager mGPSLocationManager;
	// 更多按钮
	Button moreButton;
	// 列表中底部组件
	View foot;

	private final LocationListener locationListener = new LocationListener() {

		@Override
		public void onLocationChanged(Location location) {
			isLocation = true;
			searchSurroundPerson(location);
		}

		@Override
		public void onProviderDisabled(String provider) {

		}

		@Override
		public void onProviderEnabled(String provider) {

		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {

		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.reserverun);

		// 列表
		mReserveRunListView = (CustomListView) findViewById(R.id.reserverun_listview);
		// 列表中底部
		LayoutInflater inflate = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		foot = inflate.inflate(R.layout.listviewfoot, null, false);
		mReserveRunListView.addFooterView(foot);
		moreButton = (Button) foot.findViewById(R.id.listviewfoot_btn_more);
		moreButton.setOnClickListener(this);
		foot.setVisibility(View.GONE);
		mReserveRunListView.setVisibility(View.VISIBLE);

		mReserveRunListViewAdapter = new ReserveRunListViewAdapter(this);
		mReserveRunListViewAdapter.setSurroundPersonList(surroundPersonJSONs);
		mReserveRunListView.setAdapter(mReserveRunListViewAdapter);

		// 筛选
		mFiterButton = (TextView) findViewById(R.id.reserverun_btn_fiter);
		mFiterButton.setOnClickListener(this);
		// 刷新
		mRefreshButton = (TextView) findViewById(R.id.reserverun_btn_refresh);
		mRefreshButton.setOnClickListener(this);
		// 无搜索记录
		mNoRecordLayout = (LinearLayout) findViewById(R.id.reserverun_norecord);
		// 列表的监听
		mReserveRunListView.setOnItemClickListener(this);
		// 消息
		mMessageButton = (TextView) findViewById(R.id.reserverun_btn_message);
		mMessageButton.setOnClickListener(this);
		mNetLocationManager = (LocationManager) this
				.getSystemService(Context.LOCATION_SERVICE);
		mGPSLocationManager = (LocationManager) this
				.getSystemService(Context.LOCATION_SERVICE);

		String personJSONs = ConfigManager.getStringValue(this,
				mReserveRun_Page_Key);
		if (personJSONs != null && !personJSONs.equals("")
				&& personJSONs.length() > 0 && !personJSONs.equals("[]")) {
			// 有搜索记录
			mReserveRunListView.setVisibility(View.VISIBLE);
			mNoRecordLayout.setVisibility(View.GONE);

			Gson gson = new Gson();
			Type type = new TypeToken<List<SurroundPersonJSON>>() {
			}.getType();
			List<SurroundPersonJSON> surroundPersonModels = gson.fromJson(
					personJSONs, type);
			surroundPersonJSONs.clear();
			surroundPersonJSONs.addAll(surroundPersonModels);
			mReserveRunListViewAdapter.notifyDataSetChanged();
			if (surroundPersonJSONs.size() >= 25) {
				foot.setVisibility(View.VISIBLE);
			} else {
				foot.setVisibility(View.GONE);
			}
		}
		// 加载
		loadData();
		// 列表刷新的监听
		mReserveRunListView
				.setonRefreshListener(new CustomListView.OnRefreshListener() {
					public void onRefresh() {
						currentPage = 1;
						loadData();
					}
				});
		IntentFilter mFilter = new IntentFilter();
		mFilter.addAction("com.lenovo.gps.service.NEW_MSG_ACTION");
		mFilter.addAction("com.lenovo.gps.service.NEW_MSGACTIVITY_ISREAD_ACTION");
		getApplicationContext().registerReceiver(mMsgReceiver, mFilter);
	}

	@Override
	protected void onResume() {
		super.onResume();
		ObtainMessageCount();
	}

	void ObtainMessageCount() {
		if (NetUtil.isNetEnable(this)) {
			IHttpTask mHttpTaskSessionList = new MessageConverstations(this);
			UrlParameter mUrlParameterUserId = new UrlParameter("param",
					"{\"idx\":" + currentPage + "}");
			// 查找session的url参数
			UrlParameterCollection mUrlParametersLocation = new UrlParameterCollection();
			mUrlParametersLocation.Add(mUrlParameterUserId);
			mHttpTaskSessionList.AddParameters(mUrlParametersLocation);
			NetUtil.DoHttpTask(this, mHttpTaskSessionList, this.mMessageHander);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mNetLocationManager.removeUpdates(locationListener);
		mGPSLocationManager.removeUpdates(locationListener);
		getApplicationContext().unregisterReceiver(mMsgReceiver);
		mReserveRunListViewAdapter.clearCaches();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 消息
		case R.id.reserverun_btn_message:
			startActivity(new Intent(this, MessageActivity.class));
			break;
		// 刷新
		case R.id.reserverun_btn_refresh:
			currentPage = 1;
			mReserveRunListView.setVisibility(View.VISIBLE);
			mNoRecordLayout.setVisibility(View.GONE);
			loadData();
			break;
		// 筛选
		case R.id.reserverun_btn_fiter:
			currentPage = 1;
			startActivityForResult(new Intent(this,
					FiterSurroundPersonActivity.class), mRequestCode);
			break;
		case R.id.listviewfoot_btn_more:
			if (!isloadingdata) {
				moreButton.setText("正在加载...");
				if (mLocationStr != null && mLocationStr.length() != 0) {
					// 加载更多数据
					getDataFromNet();

				} else {
					currentPage = 1;
					loadData();// 设置为第一页
				}
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void RefreshData(Intent data) {
		if (data != null && data.getAction().equals(KeyConstants.Key_UpdateMainUI_MEG)) {
			ArrayList<Integer> pagelst = data.getExtras().getIntegerArrayList(KeyConstants.key_UpdateUIPages);
            if(pagelst.contains(NavigationView.AppModules.Search.ordinal())){
                ObtainMessageCount();
            }
		} else {
			sex = data.getIntExtra("sex", 2);
			intereString = data.getStringExtra("interest");
			if (intereString.equals("不限")) {
				intereString = "";
			}
			try {
				intereString = URLEncoder.encode(intereString, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			mReserveRunListView.setVisibility(View.VISIBLE);
			mNoRecordLayout.setVisibility(View.GONE);
			loadData();
		}

	}

	/**
	 * The filter screen's choice (request code mRequestCode) goes to RefreshData, which reads its
	 * "sex" and "interest" and searches again.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == mRequestCode && resultCode == RESULT_OK) {
			RefreshData(data);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position,
			long arg3) {
		// 注意这里position要减-1才行
		SurroundPersonJSON personJSON = surroundPersonJSONs.get(position - 1);
		if (personJSON != null) {
			Intent mIntent = new Intent(this, PersonDetailActivity.class);
			mIntent.putExtra("person", personJSON);
			startActivity(mIntent);
		}
	}

	public void StartTimer() {
		time = 0;
		if (mTimer == null) {
			mTimerTask = new TimerTask() {
				@Override
				public void run() {
					time += 1;
					if (time >= 30) {
						if (mTimerTask != null) {
							// 使用do while循环保证定时器确实被停掉
							do {
							} while (!mTimerTask.cancel());
						}
						if (mTimer != null) {
							mTimer.cancel();
						}
						mTimerTask = null;
						mTimer = null;

						if (!isLocation) {
							// 没有定位
							Location location = mGPSLocationManager
									.getLastKnownLocation(LocationManager.GPS_PROVIDER);
							if (location != null) {
								Message message = mHandler.obtainMessage();
								message.what = 1;
								message.obj = location;
								mHandler.sendMessage(message);
							} else {
								// 发送消息
								mHandler.sendEmptyMessage(0);
							}
						}
						isLocation = false;
					}
				}
			};
			mTimer = new Timer();
			mTimer.schedule(mTimerTask, 1000, 1000);
		}

	}

	private void searchSurroundPerson(Location location) {
		double latitude = location.getLatitude();
		double longitude = location.getLongitude();
		boolean isAutoSearchRunner = SportsHistoryManager.getInstance(
				getApplicationContext(),
				UserData.GetInstance(getApplicationContext())
						.GetUserBaseInfo().id).getIsSearchByRunner();
		if (isAutoSearchRunner) {
			if (System.currentTimeMillis() - currentTime >= searchIntervalTime) {
				currentTime = System.currentTimeMillis();
				// 将经纬度设置给列表适配器
				mLocationStr = String.valueOf(latitude) + ","
						+ String.valueOf(longitude);
				mReserveRunListViewAdapter.setLocation(mLocationStr);
				currentPage = 1;
				// 请求网络
				getDataFromNet();
			}
		}
	}

	/**
	 * 加载数据
	 */
	private void loadData() {
		if (!mReserveRunListView.isStackFromBottom()) {
			mReserveRunListView.setStackFromBottom(true);
		}
		mReserveRunListView.setStackFromBottom(false);

		// 强制下拉
		mReserveRunListView.setState(2);

		mReserveRunListView.changeHeaderViewByState();
		mReserveRunListView.setStateText("正在确定您的位置...");
		if (mNetLocationManager
				.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
			mNetLocationManager.requestLocationUpdates(
					LocationManager.NETWORK_PROVIDER, 0, 0, locationListener);
		}
		if (mGPSLocationManager
				.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
			// 每隔5秒，请求GPS定位
			mGPSLocationManager.requestLocationUpdates(
					LocationManager.GPS_PROVIDER, 5000, 0, locationListener);
		}
		StartTimer();
	}

	/**
	 * 请求 网络
	 */
	private void getDataFromNet() {
		isloadingdata = true;
		mReserveRunListView.setStateText("正在搜索周围的人...");
		if (UserData.GetInstance(getApplicationContext()).getIsSupportGoogleMap()) {
			
		}
		// 寻找周围的人
		IHttpTask mHttpTask = new SurroundPersonHttp(this);
		// 网络的参数
		UrlParameter mUrlParameterUserId = new UrlParameter("param", "{"
				+ "\"point\":\"" + mLocationStr + "\"," + "\"gender\":" + sex
				+ "," + "\"hobby\":\"" + intereString + "\"," + "\"page\":"
				+ currentPage + "" + "}");
		// 搜索周围的人的url参数
		UrlParameterCollection mUrlParametersLocation = new UrlParameterCollection();
		mUrlParametersLocation.Add(mUrlParameterUserId);
		mHttpTask.AddParameters(mUrlParametersLocation);
		NetUtil.DoHttpTask(this, mHttpTask, this.mSurroundPersonHandler);
	}

	/**
	 * 搜索周围的人的Http请录的返回
	 */
	private IHttpHandler mSurroundPersonHandler = new IHttpHandler() {

		@SuppressWarnings("unchecked")
		@Override
		public void Respose(Object result) {
			if (result != null && result instanceof ResponseJSON<?>) {
				ResponseJSON<List<SurroundPersonJSON>> surroundPersonsJSoins = (ResponseJSON<List<SurroundPersonJSON>>) result;
				if (surroundPersonsJSoins.status.equals("OK")) {
					if (currentPage == 1) {
						surroundPersonJSONs.clear();
						surroundPersonJSONs.addAll(surroundPersonsJSoins.data);
						Gson gson = new Gson();
						Type type = new TypeToken<List<SurroundPersonJSON>>() {
						}.getType();
						// 计算距离
						if (mLocationStr != null && mLocationStr.length() > 0
								&& mLocationStr.indexOf(",") > 0) {
							float[] results = new float[1];
							String[] lStrings = mLocationStr.split(",");
							for (SurroundPersonJSON sModel : surroundPersonsJSoins.data) {
								if (sModel.point.length == 2) {
									Location.distanceBetween(
											Double.parseDouble(lStrings[0]),
											Double.parseDouble(lStrings[1]),
											sModel.point[0], sModel.point[1],
											results);
								}
								if (results != null) {
									sModel.distance_from_me = (int) results[0];
								}
							}
						}
						String util_message = gson.toJson(
								surroundPersonsJSoins.data, type);
						ConfigManager.setStringValue(
								ReserveRunActivity.this,
								mReserveRun_Page_Key,
								util_message);
					} else {
						surroundPersonJSONs
								.addAll(surroundPersonsJSoins.data);
					}
					mReserveRunListViewAdapter.notifyDataSetChanged();
					if (surroundPersonsJSoins.data != null && surroundPersonsJSoins.data.size() > 0) {
						currentPage++;
					}
				}
			}
			mReserveRunListView.onRefreshComplete();
			if (surroundPersonJSONs.size() > 0) {
				mReserveRunListView.setVisibility(View.VISIBLE);
				mNoRecordLayout.setVisibility(View.GONE);

			} else {
				mReserveRunListView.setVisibility(View.GONE);
				mNoRecordLayout.setVisibility(View.VISIBLE);
			}
			if (surroundPersonJSONs.size() >= 25) {
				foot.setVisibility(View.VISIBLE);
			} else {
				foot.setVisibility(View.GONE);
			}
			mNetLocationManager.removeUpdates(locationListener);
			mGPSLocationManager.removeUpdates(locationListener);
			moreButton.setText("更多...");
			isloadingdata = false;

		}

	};

	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				Toast.makeText(ReserveRunActivity.this, "无法获取到您的位置信息!",
						Toast.LENGTH_SHORT).show();
				mNetLocationManager.removeUpdates(locationListener);
				mGPSLocationManager.removeUpdates(locationListener);
				if (surroundPersonJSONs.size() > 0) {
					mReserveRunListView.setVisibility(View.VISIBLE);
					mNoRecordLayout.setVisibility(View.GONE);

				} else {
					mReserveRunListView.setVisibility(View.GONE);
					mNoRecordLayout.setVisibility(View.VISIBLE);
				}
				if (surroundPersonJSONs.size() >= 25) {
					foot.setVisibility(View.VISIBLE);
				} else {
					foot.setVisibility(View.GONE);
				}
				mReserveRunListView.onRefreshComplete();
				break;
			case 1:
				Location location = (Location) msg.obj;
				searchSurroundPerson(location);
				break;
			default:
				break;
			}
		}

	};

	private BroadcastReceiver mMsgReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("com.lenovo.gps.service.NEW_MSG_ACTION")) {
				// 获取未读消息的数量
				int msgCount = intent.getIntExtra("MESSAGE_COUNT", 0);
				if (msgCount > 0) {
					mMessageCount = msgCount;
					mMessageButton.setText("消息(" + String.valueOf(msgCount) + ")");
				}
			}
			if (intent.getAction().equals(
					"com.lenovo.gps.service.NEW_MSGACTIVITY_ISREAD_ACTION")) {
				int msgReadCount = intent.getIntExtra("MESSAGE_READ_COUNT", 0);
				if(msgReadCount>0){
					mMessageCount -= msgReadCount;
					if (mMessageCount < 0) {
						mMessageCount = 0;
					}
					mMessageButton.setText("消息(" + String.valueOf(mMessageCount) + ")");
				}
			}
		}

	};
	private IHttpHandler mMessageHander = new IHttpHandler() {

		@SuppressWarnings("unchecked")
		@Override
		public void Respose(Object result) {
			if (result != null && result instanceof ResponseJSON<?>) {
				ResponseJSON<PrivateMsgConverSations> mResponseJSON = (ResponseJSON<PrivateMsgConverSations>) result;
				if (mResponseJSON.status.equals("OK") && mResponseJSON.data != null
						&& mResponseJSON.data.data_list != null) {
					messageItemList.clear();
					messageItemList.addAll(new SessionDAO(
							ReserveRunActivity.this)
							.convertSessionList(mResponseJSON.data.data_list));
					Gson gson = new Gson();
					Type type = new TypeToken<List<SessionTable>>() {
					}.getType();
					String util_message = gson.toJson(messageItemList, type);
					ConfigManager.setStringValue(ReserveRunActivity.this,
							MessageActivity.mMessage_Page_Key, util_message);
					int msgCount = mResponseJSON.data.total_unread;
					if (msgCount > 0) {
						mMessageButton.setText("消息(" + String.valueOf(msgCount)
								+ ")");
					} else {
						mMessageButton.setText("消息");
					}
				}
			}
		}

	};

}

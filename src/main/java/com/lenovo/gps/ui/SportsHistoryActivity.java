/*
 * Shows the current user's recorded workouts grouped by month, lets the user delete or open a
 * record, and pulls older records from a cloud service into the local database. loadData reads
 * every stored row for the user into sportshistorylist, and computeData regroups that list into
 * month header entries plus a month-keyed map, which mMessageHandler hands to the head adapter.
 * The get-history button builds a comma list of route ids already held, then getDataFromCloud
 * requests pages of 100; mSportsHistoryHander stores each new record, recomputes summary totals
 * and asks for the next page while pages come back full. When the fetch ends, messageHandler
 * reloads the list from the database. sportshistorylist is the shared in-memory copy that deletes,
 * uploads and incoming broadcasts edit in place before regrouping.
 */
package com.lenovo.gps.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.AdapterView.AdapterContextMenuInfo;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.lenovo.gps.R;
import com.lenovo.gps.adpater.SportsHistoryHeadListViewAdapter;
import com.lenovo.gps.adpater.SportsHistoryListViewAdapter;
import com.lenovo.gps.bean.GPSTotal;
import com.lenovo.gps.bean.HeartRate;
import com.lenovo.gps.bean.ResponseJSON;
import com.lenovo.gps.bean.ShowMode;
import com.lenovo.gps.bean.SportsHistory;
import com.lenovo.gps.bean.SportsHistoryHead;
import com.lenovo.gps.bean.SportsMode;
import com.lenovo.gps.bean.SportsType;
import com.lenovo.gps.bean.UserConfig;
import com.lenovo.gps.dao.GPSDetailDAO;
import com.lenovo.gps.dao.GPSEnergyDAO;
import com.lenovo.gps.dao.GPSMainDAO;
import com.lenovo.gps.dao.GPSPhotoDAO;
import com.lenovo.gps.dao.HeartRateDAO;
import com.lenovo.gps.dao.MileUseTimeDAO;
import com.lenovo.gps.http.IHttpHandler;
import com.lenovo.gps.http.IHttpTask;
import com.lenovo.gps.http.UrlParameter;
import com.lenovo.gps.http.UrlParameterCollection;
import com.lenovo.gps.httplogic.SportsHistoryHttp;
import com.lenovo.gps.logic.ConfigManager;
import com.lenovo.gps.logic.IActivity;
import com.lenovo.gps.logic.NetUtil;
import com.lenovo.gps.logic.SportsHistoryManager;
import com.lenovo.gps.logic.UserConfigManager;
import com.lenovo.gps.logic.UserData;
import com.lenovo.gps.util.CommonDialog;
import com.lenovo.gps.util.DateTimeHelper;
import com.lenovo.gps.util.KeyConstants;
import com.lenovo.gps.view.NavigationView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 历史记录主界面
 */
public class SportsHistoryActivity extends Activity implements IActivity,OnClickListener{
	
	private FrameLayout mImageBack;
	private ListView mLstSportsHistory;
	private LinearLayout mNoHistoryText;
	private CommonDialog mCommonDialog;

	// 运动历史记录结果
	private List<GPSTotal> sportshistorylist;

	// 当前activity
	public static Activity mActivity;

	/**
	 * Request code for the detail screen; onActivityResult only reacts to results that carry this
	 * code together with result code 103.
	 */
	private int mSportsHistoryQuestCode = 3;

	/**
	 * Page size sent to the server; a response with exactly this many rows is taken to mean
	 * another page may follow.
	 */
	private final int mCount = 100;
	/**
	 * Route ids of records already held locally, rebuilt on each fetch; downloaded records whose
	 * route_id is in here are skipped.
	 */
	private List<String> routeids = new ArrayList<String>();
	/**
	 * Current page number, reset to 1 at the start of each fetch and incremented after each full
	 * page.
	 */
	private int mPage = 1;	
	/**
	 * Running total of rows returned across all pages of one fetch, including rows later skipped
	 * as already held; messageHandler uses it to choose between the success and the empty message.
	 */
	private int mRecord = 0;

	private ProgressBar mPBar;
	TextView getHistoryButton;
	List<SportsHistoryHead> sportsHistoryHeads;
	SportsHistoryHeadListViewAdapter mSportsHistoryHeadListViewAdapter;
	/**
	 * Same route ids as routeids, joined with commas (for example "r1,r2") and sent as the
	 * excluded field of each request.
	 */
	private StringBuffer routeStringBuffer = new StringBuffer();

	/**
	 * Month string from DateTimeHelper.get_YYMM_String mapped to that month's records, rebuilt by
	 * computeData together with sportsHistoryHeads.
	 */
	HashMap<String, List<GPSTotal>> mHashMap;
	
	/**
	 * Broadcast action sent by messageHandler when a cloud fetch ends; this activity also
	 * registers mReceiver for it.
	 */
	public final static String NEW_LoadingHistroy_ACTION=
		    "com.codoon.gps.NEW_LoadingHistroy_ACTION";

	private Button mDownLoadButton;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sportshistory);

		// 获取界面资源
		mLstSportsHistory = (ListView) findViewById(R.id.lstSportsHistory_sportshistory);
		mNoHistoryText = (LinearLayout) findViewById(R.id.norecord_sportshistory);
		
		mActivity = this;
		// The progress dialog is attached to the parent activity returned by getParent() rather
		// than to this activity.
		mCommonDialog = new CommonDialog(getParent());

        getHistoryButton = (TextView) findViewById(R.id.listview_btn_gethistory);
        getHistoryButton.setOnClickListener(this);
        mPBar = (ProgressBar) findViewById(R.id.listview_head_progressBar);
		
		mSportsHistoryHeadListViewAdapter=new SportsHistoryHeadListViewAdapter(this);
		mLstSportsHistory.setAdapter(mSportsHistoryHeadListViewAdapter);
		// The progress bar stays hidden and the button visible until a fetch starts; onClick swaps
		// them and the handlers swap them back.
		mPBar.setVisibility(View.GONE);
		getHistoryButton.setVisibility(View.VISIBLE);
		
		loadData();
		registerReceiver(mReceiver, new IntentFilter(NEW_LoadingHistroy_ACTION));
	}

	/**
	 * Replaces the in-memory list with every stored record for the logged-in user id, then
	 * regroups it by month; the old list object is emptied before the reference is replaced by the
	 * DAO result.
	 */
	private void loadData() {
		// 填充数据
		GPSMainDAO gpsMainDB = new GPSMainDAO(SportsHistoryActivity.this);
		if (sportshistorylist != null) {
			sportshistorylist.clear();
		}
		
		sportshistorylist = gpsMainDB.getAll(UserData.GetInstance(getApplicationContext()).GetUserBaseInfo().id);
		computeData();
	}
	
	 @Override
	    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	        super.onActivityResult(requestCode, resultCode, data);
	        // On result code 103, the record whose id came back under "gpsid" is removed from the
	        // list (first match only), then the months are regrouped and the head adapter
	        // refreshed.
	        if (requestCode == mSportsHistoryQuestCode && resultCode == 103) {
	            int id = data.getExtras().getInt("gpsid");
	            for (int i = 0; i < sportshistorylist.size(); i++) {
	                if (sportshistorylist.get(i).id == id) {
	                    sportshistorylist.remove(i);
	                    break;
	                }
	            }
	            computeData();
	            mSportsHistoryHeadListViewAdapter.notifyDataSetChanged();
	        }
	    }

	/**
	 * Handles the main-UI update broadcast. It returns early unless the intent has extras, its
	 * action is Key_UpdateMainUI_MEG and the target page list includes the History module. When
	 * key_IsLoadData is true, the carried GPSTotal is put at the front of the list and the months
	 * are regrouped.
	 */
	@Override
	public void RefreshData(Intent data) {
		if (data == null || data.getExtras() == null
				|| !data.getAction().equals(KeyConstants.Key_UpdateMainUI_MEG))
			return;

		ArrayList<Integer> pages = data.getExtras().getIntegerArrayList(
				KeyConstants.key_UpdateUIPages);
		if ((pages.contains(NavigationView.AppModules.History.ordinal())) == false)
			return;

		if (data.getExtras().getBoolean(KeyConstants.key_IsLoadData)) {
			GPSTotal total = (GPSTotal) data
					.getSerializableExtra(KeyConstants.KEY_GPSTOTAL);

			if (sportshistorylist == null)
				sportshistorylist = new ArrayList<GPSTotal>();

			sportshistorylist.add(0, total);
			computeData();
		}

	}
	
	/**
	 * Marks the record with the given id as uploaded and copies its route_id from its database
	 * row, so the next cloud fetch lists it as excluded; only the first match changes, and an id
	 * not in the list just refreshes the adapter.
	 */
	public void refreshData(int id)
	{
		for (int i = 0; i < sportshistorylist.size(); i++) {
            if (sportshistorylist.get(i).id == id) {
            	sportshistorylist.get(i).IsUpload = 1;
            	GPSMainDAO gpsMainDAO = new GPSMainDAO(this);
            	GPSTotal gps = gpsMainDAO.getByID(id);
            	sportshistorylist.get(i).route_id = gps.route_id;
                break;
            }
        }
		mSportsHistoryHeadListViewAdapter.notifyDataSetChanged();
	}

	/**
	 * Builds the long-press menu only for the per-month detail list. Items come from
	 * R.array.listView_Menu, with each item's id equal to its array index; onContextItemSelected
	 * relies on this, with index 0 deleting and any other index opening the detail screen.
	 */
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenuInfo menuInfo) {
		int viewID = v.getId();
		switch (viewID) {
		case R.id.sportshistorylistitemhead_detail_lst:

			AdapterContextMenuInfo info = (AdapterContextMenuInfo) menuInfo;
			menu.setHeaderTitle("操作");
			String[] menuItems = getResources().getStringArray(
					R.array.listView_Menu);
			for (int i = 0; i < menuItems.length; i++) {
				menu.add(Menu.NONE, i, i, menuItems[i]);
			}
			break;
		}
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		AdapterContextMenuInfo info = (AdapterContextMenuInfo) item
				.getMenuInfo();

		int menuItemIndex = item.getItemId();
		// The head adapter tracks which month's inner list raised the menu; without one there is
		// no record to act on, so the event is consumed.
		ListView mListView=mSportsHistoryHeadListViewAdapter.getCurrentListView();
        if (mListView==null)
            return true;
        SportsHistoryListViewAdapter mSportsHistoryListViewAdapter =
            (SportsHistoryListViewAdapter) mListView.getAdapter();
        List<GPSTotal> gpsTotals=
            mSportsHistoryListViewAdapter.getSportsHistoryList();
		// info.position indexes the inner month list, not sportshistorylist.
		GPSTotal gpsTotal = gpsTotals.get(info.position);
		if (gpsTotal == null)
			return true;

		if (menuItemIndex == 0) {
			// A record whose id equals the application's AppUseTrackerCount is refused while the
			// main service reports a sport running.
			if(((CodoonApplication) getApplicationContext()).getMainService() != null
					&& ((CodoonApplication) getApplicationContext()).getMainService().getIsSportsRuning())
			{
				if(gpsTotal.id == ((CodoonApplication) getApplicationContext()).AppUseTrackerCount)
				{
					Toast.makeText(SportsHistoryActivity.this, "此次运动正在进行中，不能删除!", Toast.LENGTH_SHORT).show();
					return false;
				}
			}
			
			// Removes the record from each table keyed by its id: main summary, track details,
			// energy, photos, per-mile times and heart rate.
			GPSMainDAO gpsMainDB = new GPSMainDAO(SportsHistoryActivity.this);
			gpsMainDB.deleteByID(gpsTotal.id);
			
			GPSDetailDAO gpsDetailDB = new GPSDetailDAO(SportsHistoryActivity.this);
			gpsDetailDB.deleteById(gpsTotal.id);

			GPSEnergyDAO gpsEnergyDB = new GPSEnergyDAO(SportsHistoryActivity.this);
			gpsEnergyDB.deleteById(gpsTotal.id);

			GPSPhotoDAO gpsPhotoDAO = new GPSPhotoDAO(SportsHistoryActivity.this);
			gpsPhotoDAO.deleteByID(gpsTotal.id);
			
			MileUseTimeDAO mileUseTimeDAO = new MileUseTimeDAO(SportsHistoryActivity.this);
			mileUseTimeDAO.deleteById(gpsTotal.id);
			
			HeartRateDAO heartRateDAO = new HeartRateDAO(SportsHistoryActivity.this);
	    	heartRateDAO.deleteById(gpsTotal.id);
	    	
	    	// Drops the record from the month's own list, which backs the inner adapter.
	    	for(int i = 0;i<gpsTotals.size();i++)
        	{
        		if(gpsTotals.get(i).id == gpsTotal.id)
        		{
        			gpsTotals.remove(i);
        			break;
        		}
        	}
            // 填充数据
			SportsHistoryHead sportsHistoryHead=(SportsHistoryHead)
                mListView.getTag();
			
			// Removes the record from the full list and subtracts its distance and time from the
			// month header. For example, a header totalling 5.5 over 2 records that loses a 3.0
			// record shows 2.5 over 1.
			for (int i = 0; i < sportshistorylist.size(); i++) {
	            if (sportshistorylist.get(i).id == gpsTotal.id) {
	                sportsHistoryHead.totalDistance -= sportshistorylist
	                    .get(i).TotalDistance;
	                sportsHistoryHead.totalTime -= sportshistorylist.get(i).TotalTime;
	                sportshistorylist.remove(i);
	                break;
	            }
	        }
	        mSportsHistoryListViewAdapter.notifyDataSetChanged();
	        --sportsHistoryHead.sportsCount;
	        // A month left with no records also loses its header entry.
	        if (gpsTotals.size()==0) {
	            sportsHistoryHeads.remove(sportsHistoryHead);
	        }
	        mSportsHistoryHeadListViewAdapter.notifyDataSetChanged();
			Toast.makeText(SportsHistoryActivity.this, "删除成功", Toast.LENGTH_SHORT).show();
		} else {
			
			// Any other menu item opens the detail tab screen in history mode with the record's id
			// and route id, expecting a result under mSportsHistoryQuestCode.
			Intent intent = new Intent();
			intent.setClass(SportsHistoryActivity.this,
					HistoryDetailTabActivity.class);
			Bundle bundle = new Bundle();

			bundle.putInt("appusetrackercount_string_key", gpsTotal.id);
			bundle.putString("key_routeid_value", gpsTotal.route_id);
			bundle.putInt("showmode_string_key", ShowMode.HISTORY.ordinal());
			intent.putExtras(bundle);

			startActivityForResult(intent, mSportsHistoryQuestCode);

		}
		return true;
	}

	/**
	 * Starts a cloud fetch unless the user is logged in anonymously, which shows a login prompt
	 * instead, or a sport is running.
	 */
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.listview_btn_gethistory:
			
			if(UserData.GetInstance(getApplicationContext()).getIsAnonymousLogin())
        	{
        		showAnonymousAlert();
        		return;
        	}
			
			if(((CodoonApplication) getApplicationContext()).getMainService() != null
					&& ((CodoonApplication) getApplicationContext()).getMainService().getIsSportsRuning())
            {
        		Toast.makeText(SportsHistoryActivity.this, "运动正进行中,请停止运动后获取。", Toast.LENGTH_SHORT).show();  
        		return;
        	}
			
			mPBar.setVisibility(View.VISIBLE);
			getHistoryButton.setVisibility(View.GONE);
			if (sportshistorylist==null) {
				sportshistorylist=new ArrayList<GPSTotal>();
			}
			// Rebuilds the exclusion set from records that have a non-empty route_id; records
			// without one are neither excluded nor listed.
			routeids.clear();
			
			routeStringBuffer.delete(0, routeStringBuffer.length());
			if (sportshistorylist!=null) {
				for (int i = 0;i<sportshistorylist.size();i++) {
					GPSTotal gps = sportshistorylist.get(i);
					if(gps.route_id != null && gps.route_id.length() > 0)
					{
						routeids.add(gps.route_id);
						if(routeStringBuffer.length() > 0)
						{
							routeStringBuffer.append(",");
						}
						routeStringBuffer.append(gps.route_id);
					}
				}
			}
			// Counters and the application-wide isLoadingHistory flag are reset before page 1 is
			// requested; messageHandler clears the flag when the fetch ends.
			mRecord = 0;
			((CodoonApplication)getApplicationContext()).isLoadingHistory = true;
			mCommonDialog.openProgressDialog("正在从云端获取运动历史记录...");
			mPage = 1;			
			getDataFromCloud(mCount,mPage);
		}
	}
	
	/**
	 * Runs when a fetch ends, whether it succeeded, returned nothing or failed. If any rows
	 * arrived, it broadcasts a load-data update aimed at the Sports page. It then closes the
	 * dialog, reloads the list, restores the button and clears isLoadingHistory before sending
	 * NEW_LoadingHistroy_ACTION.
	 */
	private Handler messageHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			
			if(mRecord >0)
			{
				Intent intent=new Intent();
	            intent.setAction(KeyConstants.Key_UpdateMainUI_MEG);
	            ArrayList<Integer> pageArrayList=new ArrayList<Integer>();
	            pageArrayList.add(NavigationView.AppModules.Sports.ordinal());
	            intent.putExtra(KeyConstants.key_UpdateUIPages, pageArrayList);
	            intent.putExtra(KeyConstants.key_IsLoadData, true);
	            sendBroadcast(intent);
	            Toast.makeText(SportsHistoryActivity.this, "获取运动历史记录成功!", Toast.LENGTH_SHORT).show();
			}
			else
			{
				Toast.makeText(SportsHistoryActivity.this, "未获取到运动历史记录!", Toast.LENGTH_SHORT).show();		
			}
			
			mCommonDialog.closeProgressDialog();
			
			// Reloading from the database replaces the in-memory list, which the response handler
			// had appended to, with the stored rows.
			loadData();
			mPBar.setVisibility(View.GONE);
			getHistoryButton.setVisibility(View.VISIBLE);
			
			((CodoonApplication)getApplicationContext()).isLoadingHistory = false;
			Intent intent = new Intent();
            intent.setAction(NEW_LoadingHistroy_ACTION);
            sendBroadcast(intent);
		}
	};
	
	/**
	 * Sends one page request whose param value is JSON built by string concatenation. count and
	 * page are numbers, while product_id, excluded and is_part are quoted strings, for example
	 * "count":100,"excluded":"r1,r2","page":2. The response goes to mSportsHistoryHander.
	 */
	private void getDataFromCloud(int count,int page) {

		IHttpTask taskRoute = new SportsHistoryHttp(this);
		UrlParameter para = new UrlParameter("param", "{\"product_id\":\"" + ConfigManager.getImei(this)
				+ "\",\"count\":" + count
				+ ",\"excluded\":\"" + routeStringBuffer.toString()
				+ "\",\"page\":" + page
				+ ",\"is_part\":\"1\"}");
		UrlParameterCollection urlParameters = new UrlParameterCollection();
		urlParameters.Add(para);
		taskRoute.AddParameters(urlParameters);
		NetUtil.DoHttpTask(this, taskRoute, mSportsHistoryHander);
	}

	/**
	 * Pushes the latest month headers and map to the head adapter, restores the button, and shows
	 * either the list or the no-record view depending on whether sportshistorylist has entries.
	 */
	private Handler mMessageHandler=new Handler() {

	    @Override
	    public void handleMessage(Message msg) {
	        mSportsHistoryHeadListViewAdapter.setSportsHistoryList(sportsHistoryHeads,mHashMap);
	        mSportsHistoryHeadListViewAdapter.notifyDataSetChanged();
	        mPBar.setVisibility(View.GONE);
	        getHistoryButton.setVisibility(View.VISIBLE);
	        if (sportshistorylist!=null && sportshistorylist.size()>0) {
	            mNoHistoryText.setVisibility(View.GONE);
	            mLstSportsHistory.setVisibility(View.VISIBLE);
	        }
	        else {
                mNoHistoryText.setVisibility(View.VISIBLE);
                mLstSportsHistory.setVisibility(View.GONE);
            }
	    }
	};
	
	/**
	 * Walks sportshistorylist in order and starts a new month header whenever a record's month
	 * string differs from the previous record's, so each month gets a single header only when the
	 * list is ordered by month. For end times in months A, A, B with distances 3.0, 2.5 and 4.0,
	 * it yields header A with count 2 and distance 5.5, and header B with count 1 and distance
	 * 4.0.
	 */
	void computeData() {

        String dateTimeStr="";
        SportsHistoryHead sportsHistoryHead=new SportsHistoryHead();
        mHashMap=new HashMap<String, List<GPSTotal>>();
        mHashMap.clear();
        sportsHistoryHeads=new ArrayList<SportsHistoryHead>();
        List<GPSTotal> gpsTotals=new ArrayList<GPSTotal>();
        if (sportshistorylist!=null) {
            for (int i = 0; i < sportshistorylist.size(); i++) {
                String date= DateTimeHelper.get_YYMM_String(sportshistorylist.get(i).EndDateTime);
                // The first record opens the first header; each later record either extends the
                // current header and list or opens new ones.
                if (i==0) {
                    sportsHistoryHead.sportsDate=date;
                    ++sportsHistoryHead.sportsCount;
                    sportsHistoryHead.totalDistance+=sportshistorylist.get(i).TotalDistance;
                    sportsHistoryHead.totalTime+=sportshistorylist.get(i).TotalTime;
                    dateTimeStr=date;
                    sportsHistoryHeads.add(sportsHistoryHead);
                    gpsTotals.add(sportshistorylist.get(i));
                    mHashMap.put(date, gpsTotals);
                } else {
                    if (date.equals(dateTimeStr)) {
                        ++sportsHistoryHead.sportsCount;
                        sportsHistoryHead.totalDistance+=sportshistorylist.get(i).TotalDistance;
                        sportsHistoryHead.totalTime+=sportshistorylist.get(i).TotalTime;
                        gpsTotals.add(sportshistorylist.get(i));
                    } else {
                        sportsHistoryHead=new SportsHistoryHead();
                        sportsHistoryHead.sportsDate=date;
                        ++sportsHistoryHead.sportsCount;
                        sportsHistoryHead.totalDistance+=sportshistorylist.get(i).TotalDistance;
                        sportsHistoryHead.totalTime+=sportshistorylist.get(i).TotalTime;
                        dateTimeStr=date;
                        sportsHistoryHeads.add(sportsHistoryHead);
                        gpsTotals=new ArrayList<GPSTotal>();
                        gpsTotals.add(sportshistorylist.get(i));
                        mHashMap.put(date, gpsTotals);
                    }
                }
                // One message per record is posted to mMessageHandler; an empty or null list posts
                // none, so the adapter and empty-state views keep their previous state.
                mMessageHandler.sendEmptyMessage(0);
            }
        }
    }

    /**
     * Shows the list or the no-record view according to the list's size, then reloads the list
     * from the database.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (sportshistorylist!=null && sportshistorylist.size()>0) {
                mNoHistoryText.setVisibility(View.GONE);
                mLstSportsHistory.setVisibility(View.VISIBLE);
            }
            else {
                mNoHistoryText.setVisibility(View.VISIBLE);
                mLstSportsHistory.setVisibility(View.GONE);
            }
            loadData();
        }
    };

	/**
	 * Returns the most recently created instance, or null once onDestroy has run.
	 */
	public static Activity getInstance() {
		return mActivity;
	}
	
	@Override
	protected void onDestroy() {
		// Clears the static reference before teardown; the receiver registered in onCreate is
		// unregistered afterwards.
		mActivity = null;
		super.onDestroy();

		unregisterReceiver(mReceiver);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		Log.v("onResume", "onResume-------------");
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}

	  /**
	   * Asks an anonymous user to log in. Confirming is refused while a sport runs; otherwise it
	   * finishes the main activity and starts WelcomeActivity in a new task with isLogout set. The
	   * dialog window is given the system-alert type before it is shown.
	   */
	  private void showAnonymousAlert()
	  {
		  AlertDialog.Builder builder=new AlertDialog.Builder(this);
		  builder.setTitle("温馨提示");
		  builder.setPositiveButton("立即登录", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				if(((CodoonApplication) getApplicationContext()).getMainService() != null 
							&& ((CodoonApplication) getApplicationContext()).getMainService().getIsSportsRuning())
	            {
	        		Toast.makeText(SportsHistoryActivity.this, "运动尚未结束，不能退出登录!", Toast.LENGTH_SHORT).show();
	        		return;
	        	}
				
				MainActivity.getMaiActivity().finish();
			    Intent newIntent=new Intent(SportsHistoryActivity.this,WelcomeActivity.class);
			    WelcomeActivity.isLogout = true;
		    	newIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			    startActivity(newIntent);
			}
		});
		  
		  
		  builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				
				
			}
		});
		  builder.setMessage("您尚未登录，是否立即登录?");
		  
		  Dialog mDialog=builder.create();
		  mDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
		  mDialog.show();
		  
		}
	  
	  private BroadcastReceiver mReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				if(intent.getAction().equals(NEW_LoadingHistroy_ACTION))
				{
				}
			}
		};
		
		
		/**
		 * Handles each page response. A null object, a non-ResponseJSON object, a status other
		 * than "OK" or an empty data list ends the fetch through messageHandler. Otherwise the
		 * page is stored, summaries are recomputed, and either the next page is requested or the
		 * fetch ends.
		 */
		private IHttpHandler mSportsHistoryHander = new IHttpHandler() {

			@Override
			public void Respose(Object object) {
				if (object != null) {
					if (object instanceof ResponseJSON) {
						@SuppressWarnings("unchecked")
						final ResponseJSON<List<GPSTotal>> sportsDatas = (ResponseJSON<List<GPSTotal>>) object;
						if(sportsDatas.status.equals("OK"))
						{
							if(sportsDatas.data != null && sportsDatas.data.size() > 0)
							{
								new Thread(){
				 
								    @Override
								    public void run() {		
								    	try
								    	{
								    		// Counts every row on the page, including rows skipped
								    		// below as already held.
								    		mRecord += sportsDatas.data.size(); 
								    		//运动
									    	List<GPSTotal> gpsTotals = sportsDatas.data;
									    	
									    	UserConfig userConfig = UserConfigManager.getInstance(SportsHistoryActivity.this.getApplicationContext()).getUserConfig();
									    	// useCount from the user config seeds the local ids;
									    	// each stored record takes the next value, and the
									    	// final value is saved back so ids continue from the
									    	// last one used.
									    	int count = userConfig.useCount;
									    	
									    	//路径
									    	GPSDetailDAO detailDAO = new GPSDetailDAO(SportsHistoryActivity.this);
									    	//总览
									    	GPSMainDAO gpsMainDAO = new GPSMainDAO(SportsHistoryActivity.this);
									    	//里程用时
									    	MileUseTimeDAO mileUseTimeDAO = new MileUseTimeDAO(SportsHistoryActivity.this);
									    	
									    	for(int i = 0;i<gpsTotals.size();i++)
									    	{
									    		GPSTotal gpsTotal = gpsTotals.get(i);
									    		
									    		// Rows whose route_id is already held locally are
									    		// skipped and take no id.
									    		if(routeids.contains(gpsTotal.route_id))
									    		{
									    			continue;
									    		}
									    		
									    		count ++;
									    		
									    		gpsTotal.userid = UserData.GetInstance(SportsHistoryActivity.this.getApplicationContext()).GetUserBaseInfo().id;
									    		gpsTotal.isAutoSave = 0;
									    		gpsTotal.id = count;
									    		gpsTotal.IsUpload = 1;//已上传
									    		gpsTotal.isShared = 1;
									    		
									    		// The T separator in the server's time text is
									    		// replaced with a space before the text is parsed to
									    		// a long.
									    		gpsTotal.StartDateTime = DateTimeHelper.get_yMdHms_long(gpsTotal.start_time.replace("T", " "));
									    		
									    		gpsTotal.EndDateTime = DateTimeHelper.get_yMdHms_long(gpsTotal.end_time.replace("T", " "));
									    		
									    		// TotalTime is derived only when it is zero, as
									    		// total_time times 1000: 1800 becomes 1800000, the
									    		// scale the minute conversions below divide by
									    		// 60000.
									    		if(gpsTotal.TotalTime ==0)
									    		gpsTotal.TotalTime = (int)gpsTotal.total_time * 1000;
									    		
									    		// Distance is divided by 1000, so 5200 becomes 5.2.
									    		gpsTotal.TotalDistance /= 1000;
									    		
									    		// The mode label is looked up by index only when
									    		// sportsMode is within the array; target and
									    		// challenge modes then overwrite it with fixed
									    		// labels.
									    		if(gpsTotal.sportsMode<SportsHistoryActivity.this.getResources().getStringArray(R.array.sportsmode_array).length){
									    			
									    			gpsTotal.sportsModeText = SportsHistoryActivity.this.getResources().getStringArray(R.array.sportsmode_array)[gpsTotal.sportsMode];
									    		}
									    		
									    		switch (SportsMode.getValue(gpsTotal.sportsMode)) {
									    		case Target_Time:
									    		case Target_Distance:
									    			//目标运动
									    			gpsTotal.sportsModeText = "目标运动";
									    			break;
													
													case Challenge_Riding_Distance:
													case Challenge_Run_Distance:
													case Challenge_Walk_Distance:
													case Challenge_Skiing_Distance:
													case Challenge_Skating_Distance:
													case Challenge_Riding_Time:
													case Challenge_Run_Time:
													case Challenge_Walk_Time:
													case Challenge_Skiing_Time:
													case Challenge_Skating_Time:
														gpsTotal.sportsModeText = "自我挑战";
														break;
	
												default:
													break;
												}
									    		
									    		gpsMainDAO.Insert(gpsTotal);
									    		
									    		// Heart-rate samples are a map from time to count.
									    		// Each pair is parsed to ints and written under the
									    		// record's new id inside one transaction, then the
									    		// map is cleared. A non-numeric key or value throws,
									    		// and the catch below turns that into the end of the
									    		// fetch.
									    		if(gpsTotal.heart_rate != null)
									    		{
									    			HeartRateDAO heartRateDAO = new HeartRateDAO(SportsHistoryActivity.this);
									    			heartRateDAO.open();	
									    			heartRateDAO.beginTransaction();
									    			Iterator iter = gpsTotal.heart_rate.entrySet().iterator(); 
									    			while (iter.hasNext()) { 
									    			    @SuppressWarnings("rawtypes")
														Map.Entry entry = (Map.Entry) iter.next(); 
									    			    Object key = entry.getKey(); 
									    			    Object val = entry.getValue(); 
									    			    
									    			    HeartRate heartRate = new HeartRate(); 
									    			    heartRate.id = count;
									    			    heartRate.time = Integer.parseInt(key.toString()); 
									    			    heartRate.rateCount = Integer.parseInt(val.toString()); 
									    			    
									    			    heartRateDAO.Insert(heartRate); 
								    			    	
									    			} 
									    			heartRateDAO.setTransactionSuccessful();
									    			heartRateDAO.endTransaction();
									    			heartRateDAO.close();
									    			
									    			gpsTotal.heart_rate.clear();
									    		}
										    		 
									    		// The record is appended to the in-memory list so
									    		// the totals below include it.
									    		sportshistorylist.add(gpsTotal);
									    	}
		
											//开始计算
											SportsHistory sportsHistory = SportsHistoryManager.getInstance(SportsHistoryActivity.this.getApplicationContext(), UserData.GetInstance(SportsHistoryActivity.this.getApplicationContext()).GetUserBaseInfo().id).getSportsHistory();
											// Summary totals are recomputed over the whole list
											// rather than incremented. Count, time, distance and
											// energy are summed, and for each sport type the
											// longest distance and the longest time in minutes are
											// kept.
											sportsHistory.sportsCount = sportshistorylist.size();
											sportsHistory.sportsTime = 0;
											sportsHistory.sportsDistance = 0;
											sportsHistory.totalEnergy = 0;
											//开始计算
											for (int i = 0; i < sportshistorylist.size(); i++) 
											{
												GPSTotal total = sportshistorylist.get(i);
												
												sportsHistory.sportsTime = sportsHistory.sportsTime + total.TotalTime;
												sportsHistory.sportsDistance = (float) (sportsHistory.sportsDistance + total.TotalDistance);
												sportsHistory.totalEnergy += total.TotalContEnergy;
												
												switch (SportsType.getValue(total.sportsType)) {
												
												 // 跑步
												case Run:
													
													if (total.TotalDistance > sportsHistory.runDistance) {
														
														sportsHistory.runDistance = (float) total.TotalDistance;
													}
								                    // runTime is held in minutes, so it is scaled to
								                    // milliseconds for the comparison; a 30-minute best
								                    // against a 2100000 ms run becomes 35.
								                    if (total.TotalTime > sportsHistory.runTime * 1000L * 60L) {
								                        sportsHistory.runTime = total.TotalTime / (1000 * 60);
								                    }
													break;
													
								                // 走路
												case Walk:
													
													if (total.TotalDistance > sportsHistory.walkDistance) {
														sportsHistory.walkDistance = (float) total.TotalDistance;
													}
								                    if (total.TotalTime > sportsHistory.walkTime * 1000L * 60L) {
								                        sportsHistory.walkTime = total.TotalTime / (1000 * 60);
								                    }
													break;
													
								                // 骑行
												case Riding:
													
													if (total.TotalDistance > sportsHistory.ridingDistance) {
														sportsHistory.ridingDistance = (float) total.TotalDistance;
													}
								                    if (total.TotalTime > sportsHistory.ridingTime * 1000L * 60L) {
								                        sportsHistory.ridingTime = total.TotalTime / (1000 * 60);
								                    }
													break;
												default:
													break;
												}
												
												Runtime.getRuntime().gc();
											}
											
											// Saves the recomputed summary and then the advanced
											// useCount.
											SportsHistoryManager.getInstance(SportsHistoryActivity.this.getApplicationContext(), UserData.GetInstance(SportsHistoryActivity.this.getApplicationContext()).GetUserBaseInfo().id).setSportsHistory(sportsHistory);
											
											userConfig.useCount = count;
											UserConfigManager.getInstance(SportsHistoryActivity.this.getApplicationContext()).setUserConfig(userConfig);
									    	
									    	// A page of exactly mCount rows triggers the next page
									    	// with the same exclusion list, and a shorter page
									    	// ends the fetch. For 250 rows on the server, pages 1
									    	// and 2 are full and page 3 returns 50, so three
									    	// requests are made.
									    	if(mCount == sportsDatas.data.size())
									    	{
									    		mPage++;
									    		
									    		getDataFromCloud(mCount,mPage);
									    	}
									    	else
									    	{
									    		messageHandler.sendEmptyMessage(0);
									    	}
							    		}catch(Exception e){
							    			// Any exception while storing ends the fetch the same
							    			// way as a normal finish; rows already inserted stay
							    			// in the database.
							    			messageHandler.sendEmptyMessage(0);
							    		}
								    }
								  }.run();
							}
							else
							{
								messageHandler.sendEmptyMessage(0);
							}							
						}
						else
						{
							messageHandler.sendEmptyMessage(0);
						}
					}
					else
					{
						messageHandler.sendEmptyMessage(0);
					}
					
					Runtime.getRuntime().gc();
				}
				else
				{
					messageHandler.sendEmptyMessage(0);
				}
			}
		};
	  
}

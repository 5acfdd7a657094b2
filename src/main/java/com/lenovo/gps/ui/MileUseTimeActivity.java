/*
 * Shows the time taken for each mile of a run, along with the smallest and largest useTime as the
 * fastest and slowest mile. In SPORTS show mode it binds to MainService, registers mCallBack and
 * fills the list from the running session and from later AddMilePoint calls. In any other mode it
 * loads the points saved under the id in the intent through MileUseTimeDAO. maxTime and minTime
 * are shared by every path and hold the extremes seen so far. The binding is undone in onDestroy,
 * or earlier through RefreshData.
 */
package com.lenovo.gps.ui;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.location.Location;
import android.os.Bundle;
import android.os.IBinder;
import android.widget.ListView;
import android.widget.TextView;

import com.lenovo.gps.R;
import com.lenovo.gps.adpater.MileUseTimeListViewAdapter;
import com.lenovo.gps.bean.GPSMilePoint;
import com.lenovo.gps.bean.GPSSender;
import com.lenovo.gps.bean.HeartRateData;
import com.lenovo.gps.bean.ShowMode;
import com.lenovo.gps.bean.SportsData;
import com.lenovo.gps.bean.SurroundPersonJSON;
import com.lenovo.gps.dao.MileUseTimeDAO;
import com.lenovo.gps.logic.IActivity;
import com.lenovo.gps.logic.IActivityAction;
import com.lenovo.gps.service.IMainService;
import com.lenovo.gps.service.IMainServiceCallBack;
import com.lenovo.gps.service.MainService;
import com.lenovo.gps.util.DateTimeHelper;

import java.util.ArrayList;
import java.util.List;

public class MileUseTimeActivity extends Activity implements IActivity, IActivityAction {

    private ListView mListView;
    private TextView mMostFastTextView;
    private TextView mMostSlowTextView;
    private List<GPSMilePoint> mMilePoints;
    private ShowMode mShowMode;
    private IMainService serviceInstance;
    private MileUseTimeListViewAdapter mMileUseTimeListViewAdapter;
    private long maxTime;
    /**
     * The large start value lets the first point seen in AddMilePoint become the minimum without a
     * first-item check.
     */
    private long minTime = 1000000000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.mileusetime);
        mMostFastTextView = (TextView) this.findViewById(R.id.mileusetime_text_mostfast);
        mMostSlowTextView = (TextView) this.findViewById(R.id.mileusetime_text_mostslow);

        Bundle bundle = this.getIntent().getExtras();
        // Requires extras on the starting intent; showmode_string_key is stored as an int and
        // mapped to a ShowMode.
        mShowMode = ShowMode.getValue(bundle.getInt("showmode_string_key"));
        mMileUseTimeListViewAdapter = new MileUseTimeListViewAdapter(this);

        mListView = (ListView) this.findViewById(R.id.mileusetime_lst);
        if (mShowMode == ShowMode.SPORTS) {
            Intent intent = new Intent(this, MainService.class);
            // Binds through the application context, so unbinding must use it too. The result is
            // kept in isBinder so onDestroy unbinds only after a successful bind.
            isBinder = this.getApplicationContext().bindService(intent, mainServiceConnection, Context.BIND_AUTO_CREATE);

            // Empty list shared with the adapter; AddMilePoint appends to it.
            mMilePoints = new ArrayList<GPSMilePoint>();
            mMileUseTimeListViewAdapter.setMileUseTimeList(mMilePoints);
            mListView.setAdapter(mMileUseTimeListViewAdapter);
        } else {
            // Id of the saved record whose mile points are shown.
            int id = bundle.getInt("appusetrackercount_string_key");
            loadData(id);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unbinds only in SPORTS mode and only while still bound, since RefreshData may already
        // have unbound.
        if (isBinder && mShowMode == ShowMode.SPORTS) {
            this.getApplicationContext().unbindService(mainServiceConnection);
            if (serviceInstance != null) {
                serviceInstance.UnRegisterCallBack(mCallBack);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * The first point seeds both extremes and the rest widen them: use times 300, 280 and 320 give
     * minTime 280 and maxTime 320. The adapter is then given sportsData's own list.
     */
    private void resumeSportsData(SportsData sportsData) {
        for (int i = 0; i < sportsData.mGpsMilePoints.size(); i++) {
            if (i == 0) {
                maxTime = sportsData.mGpsMilePoints.get(i).useTime;
                minTime = sportsData.mGpsMilePoints.get(i).useTime;
            } else {
                if (sportsData.mGpsMilePoints.get(i).useTime > maxTime) {
                    maxTime = sportsData.mGpsMilePoints.get(i).useTime;
                }
                if (sportsData.mGpsMilePoints.get(i).useTime < minTime) {
                    minTime = sportsData.mGpsMilePoints.get(i).useTime;
                }
            }
        }
        // minTime still at its initial value means no mile point was recorded
        if (minTime == 1000000000) {
            mMostFastTextView.setText(DateTimeHelper.get_ms_String(0));
        } else {
            mMostFastTextView.setText(DateTimeHelper.get_ms_String(minTime));
        }
        // With no points, maxTime keeps its earlier value, 0 when nothing was loaded before.
        mMostSlowTextView.setText(DateTimeHelper.get_ms_String(maxTime));
        mMileUseTimeListViewAdapter.setMileUseTimeList(sportsData.mGpsMilePoints);
    }

    private boolean isBinder = false;
    ServiceConnection mainServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName arg0, IBinder service) {
            isBinder = true;
            serviceInstance = (IMainService) service;
            // Unregistering first keeps a reconnect from registering the same callback twice.
            serviceInstance.UnRegisterCallBack(mCallBack);
            serviceInstance.RegisterCallBack(mCallBack);
            // Restores points already recorded only when a run is in progress.
            if (serviceInstance.getSportsIsRuning()) {
                SportsData sportsData = serviceInstance.getRuningSportsData();
                resumeSportsData(sportsData);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName arg0) {
            serviceInstance.UnRegisterCallBack(mCallBack);
            isBinder = false;
        }
    };

    @Override
    public void RefreshData(Intent data) {
        // Drops the service binding early and marks it unbound, so onDestroy will not unbind
        // again.
        if (isBinder) {
            this.getApplicationContext().unbindService(mainServiceConnection);
            isBinder = false;
            if (serviceInstance != null) {
                serviceInstance.UnRegisterCallBack(mCallBack);
            }
        }
    }

    @Override
    public void setViewValue(Intent data) {
        if (data != null) {
            // Loads the saved record named by the extra, with id 0 when it is absent.
            loadData(data.getIntExtra("appusetrackercount_string_key", 0));
        }
    }

    /**
     * Computes the extremes the same way as resumeSportsData. A null result gives an empty list,
     * while an empty non-null list leaves maxTime and minTime at their previous values. The
     * adapter is set again on each call.
     */
    private void loadData(int id) {
        MileUseTimeDAO mileUseTimeDAO = new MileUseTimeDAO(this);
        List<GPSMilePoint> milePoints = mileUseTimeDAO.getById(id);
        if (milePoints != null) {
            for (int i = 0; i < milePoints.size(); i++) {
                if (i == 0) {
                    maxTime = milePoints.get(i).useTime;
                    minTime = milePoints.get(i).useTime;
                } else {
                    if (milePoints.get(i).useTime > maxTime) {
                        maxTime = milePoints.get(i).useTime;
                    }
                    if (milePoints.get(i).useTime < minTime) {
                        minTime = milePoints.get(i).useTime;
                    }
                }
            }

            mMostFastTextView.setText(DateTimeHelper.get_ms_String(minTime));
            mMostSlowTextView.setText(DateTimeHelper.get_ms_String(maxTime));

            mMileUseTimeListViewAdapter.setMileUseTimeList(milePoints);
        } else {
            mMileUseTimeListViewAdapter.setMileUseTimeList(new ArrayList<GPSMilePoint>());
        }
        mListView.setAdapter(mMileUseTimeListViewAdapter);
    }

    /**
     * Of all the callbacks, only ResumeSportsData and AddMilePoint change this screen; the others
     * are intentionally empty.
     */
    private IMainServiceCallBack mCallBack = new IMainServiceCallBack() {
        @Override
        public void LocationChange(Location location) {

        }

        @Override
        public void InitLocation(Location location) {
        }

        @Override
        public void UpdateGPSInforation(GPSSender sender) {
        }

        @Override
        public void UpdateTotalTime(String time) {
        }

        @Override
        public void UpdateUI(int Style) {
        }

        @Override
        public void NotifyTimesUp() {
        }

        @Override
        public void DisplaySurroundPerson(List<SurroundPersonJSON> surroundPerson) {
        }

        @Override
        public void ResumeSportsData(SportsData sportsData) {
            resumeSportsData(sportsData);
        }

        @Override
        public void AddMilePoint(List<GPSMilePoint> gpsMilePoint) {
            // Widens the running extremes with each new point. Starting from maxTime 0 and the
            // large minTime, a single point of 310 sets both to 310.
            for (GPSMilePoint gpsMilePoint2 : gpsMilePoint) {
                if (gpsMilePoint2.useTime > maxTime) {
                    maxTime = gpsMilePoint2.useTime;
                }

                if (gpsMilePoint2.useTime < minTime) {
                    minTime = gpsMilePoint2.useTime;
                }
            }
            mMostFastTextView.setText(DateTimeHelper.get_ms_String(minTime));
            mMostSlowTextView.setText(DateTimeHelper.get_ms_String(maxTime));
            mMilePoints.addAll(gpsMilePoint);
            // Reads the adapter back from the list view to tell it that mMilePoints grew.
            MileUseTimeListViewAdapter mileUseTimeListViewAdapter = (MileUseTimeListViewAdapter) mListView.getAdapter();
            mileUseTimeListViewAdapter.notifyDataSetChanged();
        }

        @Override
        public void ShowWord(String word) {
        }

        @Override
        public void UpdateGSensorInfo(GPSSender sender) {
        }

		@Override
		public void onReceivedGPSSignal() {
			
		}
		
		@Override
		public void UpdateHeartRate(HeartRateData heartRateData) {
			
		}
		//蓝牙连接成功
		public void onBluetoothConneted( String deviceName) {}
		//蓝牙连接断开
		public void onBluetoothDisconnet() {}
    };

    @Override
    public void showProgress() {
        
    }
}

/*
 * Draws a bar chart of energy over time for one sports session. In SPORTS mode it binds to
 * MainService and fills the chart from the running session, then keeps it current through the
 * service callback. In any other mode it loads a saved record by id through the energy and main
 * DAOs. Tapping a bar shows its energy, rounded to one decimal, in a text view and in a tooltip.
 * Scrolling hides the tooltip. RefreshData drops the live binding and setViewValue loads a saved
 * record, and both share the isBinder flag with onDestroy.
 */
package com.lenovo.gps.ui;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.location.Location;
import android.os.Bundle;
import android.os.IBinder;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.TextView;

import com.lenovo.gps.R;
import com.lenovo.gps.bean.GPSEnergy;
import com.lenovo.gps.bean.GPSMilePoint;
import com.lenovo.gps.bean.GPSSender;
import com.lenovo.gps.bean.GPSTotal;
import com.lenovo.gps.bean.HeartRateData;
import com.lenovo.gps.bean.ShowMode;
import com.lenovo.gps.bean.SportsData;
import com.lenovo.gps.bean.SurroundPersonJSON;
import com.lenovo.gps.dao.GPSEnergyDAO;
import com.lenovo.gps.dao.GPSMainDAO;
import com.lenovo.gps.logic.IActivity;
import com.lenovo.gps.logic.IActivityAction;
import com.lenovo.gps.service.IMainService;
import com.lenovo.gps.service.IMainServiceCallBack;
import com.lenovo.gps.service.MainService;
import com.lenovo.gps.util.DateTimeHelper;
import com.lenovo.gps.view.ColumnarDiagramView;
import com.lenovo.gps.view.ToolTipsView;

import java.math.BigDecimal;
import java.util.List;

public class ColumnarDiagramActivity extends Activity implements IActivity,
		IActivityAction {
	private ColumnarDiagramView mColumnarDiagramView;
	private TextView mEnergyTextView;
	private ToolTipsView mToolTips;
	private ShowMode mShowMode;
	private HorizontalScrollView mHScrollView;
	private boolean isBinder = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.columnardiagram);
		mColumnarDiagramView = (ColumnarDiagramView) findViewById(R.id.columnardiagarm_view_energy);
		mToolTips = (ToolTipsView) findViewById(R.id.columnardiagarm_tooltips);
		Bundle bundle = getIntent().getExtras();
		// The show mode arrives as an int in the extras and is mapped to ShowMode.
		mShowMode = ShowMode.getValue(bundle.getInt("showmode_string_key"));

		mHScrollView = (HorizontalScrollView) findViewById(R.id.scrollColumnarDiagram);
		// live data comes from the running service, otherwise load the saved record
		if (mShowMode == ShowMode.SPORTS) {
			Intent intent = new Intent(this, MainService.class);
			// The service is bound through the application context, so each unbindService call
			// also uses that context. isBinder records whether the bind request was accepted.
			isBinder = getApplicationContext().bindService(intent,
					mainServiceConnection, BIND_AUTO_CREATE);

		} else {
			// In history mode the extras carry the id of the saved record to chart.
			int id = bundle.getInt("appusetrackercount_string_key");
			loadData(id);
		}

		mEnergyTextView = (TextView) findViewById(R.id.columnardiagarm_txt_showenery);

		mColumnarDiagramView
				.SetOnColumnarClickListener(new ColumnarDiagramView.OnColumnarClickListener() {

					@Override
					public void OnColumnarClick(GPSEnergy energy, long time,
							int x, int y) {
						if (energy != null) {
							float mEnergy;
							BigDecimal energyBigDecimal;
							// The energy value is rounded half-up to one decimal, so 12.36 shows
							// as 12.4 and 12.34 as 12.3. If BigDecimal cannot be built from it,
							// 0.0 is shown instead.
							try {
								energyBigDecimal = new BigDecimal(
										energy.energy);
								mEnergy = energyBigDecimal
										.setScale(1, BigDecimal.ROUND_HALF_UP)
										.floatValue();
							} catch (Exception e) {
								energyBigDecimal = new BigDecimal(0);
								mEnergy = energyBigDecimal
										.setScale(1, BigDecimal.ROUND_HALF_UP)
										.floatValue();
							}
							mEnergyTextView.setText(String.valueOf(mEnergy));
							mToolTips.setVisibility(View.VISIBLE);
							// The tooltip is placed relative to the horizontal scroll view at the
							// tapped bar's coordinates.
							mToolTips.showAtPoint(mHScrollView, x, y);
							((TextView) mToolTips.findViewWithTag("calories"))
									.setText(String.valueOf(mEnergy));
							((TextView) mToolTips.findViewWithTag("time"))
									.setText(DateTimeHelper.get_Hm_String(time));
						}
					}

					@Override
					public void OnScroll() {
						// A scrolled chart leaves the tooltip at a stale position, so it is
						// hidden.
						mToolTips.setVisibility(View.INVISIBLE);
					}
				});
	}

	private IMainService serviceInstance;
	ServiceConnection mainServiceConnection = new ServiceConnection() {

		@Override
		public void onServiceConnected(ComponentName arg0, IBinder service) {
			isBinder = true;
			// This cast works only because the service hands back a binder object that itself
			// implements IMainService.
			serviceInstance = (IMainService) service;
			// Removing the callback before adding it keeps it registered only once if the
			// connection is made again.
			serviceInstance.UnRegisterCallBack(mCallBack);
			serviceInstance.RegisterCallBack(mCallBack);
			// If no session is running, the chart stays empty until a callback delivers data.
			if (serviceInstance.getSportsIsRuning()) {
				SportsData sportsData = serviceInstance.getRuningSportsData();
				mColumnarDiagramView.setData(sportsData.mGPSEnergys);
				mColumnarDiagramView
						.setStartTime(sportsData.mGPSTotal.StartDateTime);
			}
		}

		@Override
		public void onServiceDisconnected(ComponentName arg0) {
			serviceInstance.UnRegisterCallBack(mCallBack);
			isBinder = false;
		}
	};
	/**
	 * Of these callbacks, only UpdateGPSInforation and ResumeSportsData change the chart. The
	 * others are left empty.
	 */
	private IMainServiceCallBack mCallBack = new IMainServiceCallBack() {

		@Override
		public void UpdateTotalTime(String datetime) {
		}

		@Override
		public void AddMilePoint(List<GPSMilePoint> milePoints) {

		}

		@Override
		public void UpdateGPSInforation(GPSSender location) {
			// Each GPS update replaces the chart's whole data set and start time with the sender's
			// latest values.
			mColumnarDiagramView.setData(location.energys);
			mColumnarDiagramView.setStartTime(location.startTime);
		}

		@Override
		public void DisplaySurroundPerson(List<SurroundPersonJSON> personJSON) {

		}

		@Override
		public void UpdateGSensorInfo(GPSSender gps) {

		}

		@Override
		public void UpdateUI(int command) {

		}

		@Override
		public void onReceivedGPSSignal() {

		}

		@Override
		public void NotifyTimesUp() {

		}

		@Override
		public void ResumeSportsData(SportsData sportsData) {
			mColumnarDiagramView.setData(sportsData.mGPSEnergys);
			mColumnarDiagramView
					.setStartTime(sportsData.mGPSTotal.StartDateTime);

		}

		@Override
		public void UpdateHeartRate(HeartRateData heartRateData) {
		}

		@Override
		public void ShowWord(String Word) {
		}

		@Override
		public void InitLocation(Location loc) {
		}

		@Override
		public void LocationChange(Location loc) {
		}

		@Override
		public void onBluetoothConneted(String deviceName) {
		}

		@Override
		public void onBluetoothDisconnet() {
		}

	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// isBinder is set when the bind request is accepted, so unbinding is skipped if binding
		// was never made.
		if (isBinder) {
			getApplicationContext().unbindService(mainServiceConnection);
		}
		// serviceInstance is still null if the service never connected, which is why it is checked
		// here.
		if (serviceInstance != null) {
			serviceInstance.UnRegisterCallBack(mCallBack);
		}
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
	public void RefreshData(Intent data) {
		// Stops live updates. Clearing isBinder keeps onDestroy from unbinding a second time.
		if (isBinder) {
			getApplicationContext().unbindService(mainServiceConnection);
			isBinder = false;
			if (serviceInstance != null) {
				serviceInstance.UnRegisterCallBack(mCallBack);
			}
		}
	}

	@Override
	public void setViewValue(Intent data) {
		if (data != null) {
			// A missing id extra falls back to 0.
			int id = data.getIntExtra("appusetrackercount_string_key", 0);
			loadData(id);
		}
	}

	/**
	 * The bars come from the energy rows for this id, and the start time comes from the matching
	 * total record. Both are looked up by the same id.
	 */
	private void loadData(int id) {
		GPSEnergyDAO gpsEnergyDBO = new GPSEnergyDAO(this);
		List<GPSEnergy> energy = gpsEnergyDBO.getById(id);
		mColumnarDiagramView.setData(energy);
		GPSMainDAO gpsMainDAO = new GPSMainDAO(this);
		GPSTotal totalData = gpsMainDAO.getByID(id);
		mColumnarDiagramView.setStartTime(totalData.StartDateTime);
	}

	@Override
	public void showProgress() {

	}
}

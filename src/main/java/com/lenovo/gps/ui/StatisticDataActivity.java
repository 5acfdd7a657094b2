/*
 * Shows the user's sport totals and a bar chart for today, the last seven days or the last thirty
 * days. onCreate builds the date formats, binds the views, then asks the server for today's
 * figures. Each change in the radio group sets currentID, updates the date-range label, and either
 * redraws from a kept response or fetches a new one. Server answers arrive in mStaticData, which
 * closes the progress dialog, keeps the response in the slot chosen by currentID and passes it to
 * setValues to fill the text fields and the chart.
 */
package com.lenovo.gps.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.lenovo.gps.R;
import com.lenovo.gps.bean.ResponseJSON;
import com.lenovo.gps.bean.Statistic;
import com.lenovo.gps.bean.StatisticItem;
import com.lenovo.gps.http.IHttpHandler;
import com.lenovo.gps.http.IHttpTask;
import com.lenovo.gps.http.UrlParameter;
import com.lenovo.gps.http.UrlParameterCollection;
import com.lenovo.gps.httplogic.SportsDataStatisticsHttp;
import com.lenovo.gps.logic.NetUtil;
import com.lenovo.gps.util.CommonDialog;
import com.lenovo.gps.view.ColumnarStatisticView;
import com.lenovo.gps.view.ToolTipsView;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 * 运动数据
 * 
 */
public class StatisticDataActivity extends Activity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {

	/**
	 * 默认选中多少时间数据
	 */
	private int currentID = 0;

	/**
	 * 返回按钮
	 */
	private Button mBtnBack;

	/**
	 * 年月日格式化
	 */
	private SimpleDateFormat mFormatYMD;
	/**
	 * 月日格式化
	 */
	private SimpleDateFormat mFormatMD;

	/**
	 * setValues replaces this with an hours-first or a minutes-first pattern, depending on the
	 * total sport time.
	 */
	private SimpleDateFormat mFormatHour;

	/**
	 * 年月日中文格式化
	 */
	private SimpleDateFormat mFormatYMD_CHINESE;
	/**
	 * 月日中文格式化
	 */
	private SimpleDateFormat mFormatMD_CHINESE;

	/**
	 * 日期区间View
	 */
	private TextView mTxtTimeZone;

	/**
	 * 运动时间View
	 */
	private TextView mTxtSportTime;
	/**
	 * 运动距离View
	 */
	private TextView mTxtSportDistance;

	private TextView mTxtSportAvgSpeed;

	/**
	 * 消耗热量View
	 */
	private TextView mTxtSportClories;

	/**
	 * 运动柱状图
	 */
	private ColumnarStatisticView mSportDiagram;

	private ToolTipsView mToolTips;

	/**
	 * Group with check button（当天、一周、三十天）
	 */
	private RadioGroup mCheckGroup;
	/**
	 * 浮点格式化
	 */
	private NumberFormat mFloatFormat;

	/**
	 * Responses are kept per tab, so switching back redraws without a new request; a null slot
	 * means that period has not been loaded yet.
	 */
	private ResponseJSON<Statistic> mod_today;

	private ResponseJSON<Statistic> mod_week;

	private ResponseJSON<Statistic> mod_thirty;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.statistic_data);
		// 年月日 格式化
		mFormatYMD = new SimpleDateFormat("yyyy-MM-dd");
		mFormatYMD.setTimeZone(TimeZone.getDefault());
		// 月日 格式化
		mFormatMD = new SimpleDateFormat("MM-dd");
		mFormatMD.setTimeZone(TimeZone.getDefault());
		mFormatHour = new SimpleDateFormat("HH:mm:ss");
		mFormatHour.setTimeZone(TimeZone.getDefault());
		// 年月日中文 格式化
		mFormatYMD_CHINESE = new SimpleDateFormat("yyyy年MM月dd日");
		mFormatYMD_CHINESE.setTimeZone(TimeZone.getDefault());
		// 月日中文 格式化
		mFormatMD_CHINESE = new SimpleDateFormat("MM月dd日");
		mFormatMD_CHINESE.setTimeZone(TimeZone.getDefault());

		mFloatFormat = NumberFormat.getNumberInstance();
		// Keeps at most one decimal, e.g. 3.14159 is shown as 3.1; used for speed and calories.
		mFloatFormat.setMaximumFractionDigits(1);

		// setupView must run first because it creates mCommonDialog, which the next line opens.
		setupView();
		// 运动数据
		mCommonDialog.openProgressDialog(getString(R.string.loading_data));
		// For today the same yyyy-MM-dd date is sent as both ends of the range, and currentID is
		// still 0, so the answer is kept in mod_today.
		getData(mFormatYMD.format(new Date(System.currentTimeMillis())), mFormatYMD.format(new Date(System.currentTimeMillis())));
	}

	private void setupView() {

		// 返回按钮
		mBtnBack = (Button) findViewById(R.id.statistic_data_back);
		mBtnBack.setOnClickListener(this);
		// 日期区间
		mTxtTimeZone = (TextView) findViewById(R.id.statistic_data_timezone);
		mTxtTimeZone.setText(mFormatYMD_CHINESE.format(new Date(System.currentTimeMillis())));

		// 运动时间
		mTxtSportTime = (TextView) findViewById(R.id.statistic_data_sporttime);
		// 运动距离
		mTxtSportDistance = (TextView) findViewById(R.id.statistic_data_sportdistance);

		// 平均速度
		mTxtSportAvgSpeed = (TextView) findViewById(R.id.statistic_data_avgspeed);
		// 消耗的大卡
		mTxtSportClories = (TextView) findViewById(R.id.statistic_data_sportcalories);
		// 运动柱状图
		mSportDiagram = (ColumnarStatisticView) findViewById(R.id.statistic_data_sportdiagram);
		// 当天、一周、三十天
		mCheckGroup = (RadioGroup) findViewById(R.id.statistic_data_radiogroup);
		mCheckGroup.setOnCheckedChangeListener(this);
		mCommonDialog = new CommonDialog(this);

		mHScrollView = (HorizontalScrollView) findViewById(R.id.statistic_data_sport_scroll);

		mToolTips = (ToolTipsView) findViewById(R.id.columnardiagarm_tooltips);

		mSportDiagram.SetOnColumnarClickListener(new ColumnarStatisticView.OnColumnarClickListener() {

			@Override
			public void OnScroll() {
				mToolTips.setVisibility(View.INVISIBLE);
			}

			@Override
			public void OnColumnarClick(StatisticItem item, long colTime, int x, int y) {
				// A null item leaves the tooltip as it was.
				if (item != null) {
					mToolTips.setVisibility(View.VISIBLE);
					// The figure then written under the calories tag is the bar's length divided
					// by 1000 with two decimals, e.g. 5230 gives 5.23, labelled in kilometres.
					mToolTips.showAtPoint(mHScrollView, x, y);
					((TextView) mToolTips.findViewWithTag("calories")).setTextSize(10);
					((TextView) mToolTips.findViewWithTag("calories")).setText(String.valueOf(new DecimalFormat("0.00").format(item.length / 1000.0)));

					String datetimeString = null;
					// The date is read by position, characters 5-6 as month and 8-9 as day, so it
					// needs at least ten characters in a yyyy-MM-dd layout; an empty date leaves
					// the time label text null.
					if (item.date.length() > 0) {
						datetimeString = item.date.substring(5, 7) + "月" + item.date.substring(8, 10) + "日";
					}
					((TextView) mToolTips.findViewWithTag("time")).setText(datetimeString);
					((TextView) mToolTips.findViewWithTag("time")).setTextSize(10);
					((TextView) mToolTips.findViewWithTag("title")).setText("运动距离");
					((TextView) mToolTips.findViewWithTag("unit")).setText("公里");
					((TextView) mToolTips.findViewWithTag("unit")).setTextSize(10);
				}

			}
		});
	}

	@Override
	public void onClick(View v) {
		if (v == mBtnBack) {
			finish();
		}

	}

	/**
	 * 获取数据接口
	 * 
	 * @param from_date
	 *            开始时间
	 * @param to_date
	 *            结束时间
	 */

	public void getData(String from_date, String to_date) {

		IHttpTask taskOffset = new SportsDataStatisticsHttp(this);

		// The range goes to the server as one parameter named param holding a JSON object, e.g.
		// {"from_date":"A","to_date":"B"}, built by concatenating the two yyyy-MM-dd strings.
		UrlParameter paraDate = new UrlParameter("param", "{\"from_date\":\"" + from_date + "\",\"to_date\":\"" + to_date + "\"}");

		UrlParameterCollection urlParameterLocation = new UrlParameterCollection();

		urlParameterLocation.Add(paraDate);

		taskOffset.AddParameters(urlParameterLocation);

		// mStaticData receives the result, and the progress dialog opened by each caller is closed
		// there.
		NetUtil.DoHttpTask(this, taskOffset, mStaticData);
	}

	private IHttpHandler mStaticData = new IHttpHandler() {

		@Override
		public void Respose(Object object) {
			// The dialog is closed for every answer, including null or a non-ResponseJSON object,
			// which otherwise change nothing on screen.
			mCommonDialog.closeProgressDialog();
			if (object != null && (object instanceof ResponseJSON)) {
				@SuppressWarnings("unchecked")
				ResponseJSON<Statistic> mod = (ResponseJSON<Statistic>) object;

				// The slot is picked by currentID as it stands when the answer arrives, not when
				// the request was sent.
				switch (currentID) {
				case 0:
					mod_today = mod;
					break;
				case 1:
					mod_week = mod;
					break;
				case 2:
					mod_thirty = mod;
					break;
				}

				setValues(mod);

			}

		}
	};

	private HorizontalScrollView mHScrollView;
	private CommonDialog mCommonDialog;

	@Override
	public void onCheckedChanged(RadioGroup radioGroup, int id) {
		// Any open tooltip belongs to the previous period's chart.
		mToolTips.setVisibility(View.INVISIBLE);
		switch (id) {
		case R.id.statistic_data_currentday:
			// currentID is set before any request so the response is stored under this tab.
			currentID = 0;
			mTxtTimeZone.setText(mFormatYMD_CHINESE.format(new Date(System.currentTimeMillis())));
			if (mod_today != null) {
				setValues(mod_today);
			} else {
				mCommonDialog.openProgressDialog(getString(R.string.loading_data));
				String date = mFormatYMD.format(new Date(System.currentTimeMillis()));
				getData(date, date);
			}
			break;
		case R.id.statistic_data_aweek:
			currentID = 1;
			Date dateCurrent = new Date(System.currentTimeMillis());
			Date fromDateTime = new Date(System.currentTimeMillis());
			// Date.setDate rolls out-of-range days back into the previous month, so the range is
			// seven days with today included.
			fromDateTime.setDate(fromDateTime.getDate() - 6);
			String from_date = mFormatYMD_CHINESE.format(fromDateTime);
			// The label shows the start with its year and the end without, joined by ~.
			String to_date = mFormatMD_CHINESE.format(dateCurrent);
			mTxtTimeZone.setText(from_date + "~" + to_date);
			if (mod_week != null) {
				setValues(mod_week);
			} else {
				mCommonDialog.openProgressDialog(getString(R.string.loading_data));
				getData(mFormatYMD.format(fromDateTime), mFormatYMD.format(dateCurrent));
			}
			break;
		case R.id.statistic_data_trhirtydays:
			currentID = 2;
			dateCurrent = new Date(System.currentTimeMillis());
			fromDateTime = new Date(System.currentTimeMillis());
			// 29 days back plus today gives thirty days.
			fromDateTime.setDate(fromDateTime.getDate() - 29);
			from_date = mFormatYMD_CHINESE.format(fromDateTime);
			mTxtTimeZone.setText(from_date + "~" + mFormatMD_CHINESE.format(dateCurrent));
			if (mod_thirty != null) {
				setValues(mod_thirty);
			} else {
				mCommonDialog.openProgressDialog(getString(R.string.loading_data));
				getData(mFormatYMD.format(fromDateTime), mFormatYMD.format(dateCurrent));
			}
			break;

		}
	}

	private void setValues(ResponseJSON<Statistic> mod) {
		int totalTime = (int) mod.data.summary.total_time;

		// Under one day the time is shown as HH:mm:ss, e.g. 3725 gives 01:02:05. From one day up,
		// the hours are written as a plain number so they can pass 23, e.g. 90061 gives 25 plus a
		// remainder of 61 seconds, shown as 25:01:01.
		if (totalTime < 86400) {
			mFormatHour = new SimpleDateFormat("HH:mm:ss");
			mFormatHour.setTimeZone(TimeZone.getDefault());
			// The deprecated constructor starts at local midnight and lets the seconds field
			// overflow into minutes and hours, so only the time of day is formatted.
			Date date = new Date(0, 0, 0, 0, 0, totalTime);
			mTxtSportTime.setText(mFormatHour.format(date));
		} else {
			mFormatHour = new SimpleDateFormat("mm:ss");
			mFormatHour.setTimeZone(TimeZone.getDefault());
			Date date = new Date(0, 0, 0, 0, 0, totalTime % 3600);
			mTxtSportTime.setText(totalTime / 3600 + ":" + mFormatHour.format(date));
		}
		// total_length divided by 1000 with two decimals, e.g. 12340 gives 12.34.
		mTxtSportDistance.setText(new DecimalFormat("0.00").format(mod.data.summary.total_length / 1000.0f));
		mTxtSportAvgSpeed.setText(mFloatFormat.format(mod.data.summary.speed));
		mTxtSportClories.setText(mFloatFormat.format(mod.data.summary.total_calories));
		mSportDiagram.setData(mod.data.detail);
	}
}

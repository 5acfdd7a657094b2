package com.lenovo.gps.ui;

import android.app.ActivityGroup;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.lenovo.gps.R;

import java.util.HashMap;

/**
 * 运动统计
 * 
 */
public class SportsStatisticDataActivity extends ActivityGroup implements RadioGroup.OnCheckedChangeListener {

	/**
	 * Decor views of embedded activities keyed by class, so each activity is started once and its
	 * view reused.
	 */
	private HashMap<Class<?>, View> viewHashMap;

	private RadioGroup mSportsDataGroup;

	private FrameLayout mContentFrameLayout;

	private Button mReturnButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sportsstatisticdata);
		viewHashMap = new HashMap<Class<?>, View>();

		mSportsDataGroup = (RadioGroup) findViewById(R.id.sportsstatistic_data_radiogroup);
		mSportsDataGroup.setOnCheckedChangeListener(this);

		mContentFrameLayout = (FrameLayout) findViewById(R.id.sportsstatisticdata_tabcontent);
		mReturnButton = (Button) findViewById(R.id.sportsstatistic_data_back);
		mReturnButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				SportsStatisticDataActivity.this.finish();
			}
		});

		Intent statisticIntent = new Intent(SportsStatisticDataActivity.this, StatisticDataActivity.class);
		// StatisticDataActivity is started only once, here; its view is stored and gets attached
		// to the frame in onCheckedChanged.
		viewHashMap.put(StatisticDataActivity.class, this.getLocalActivityManager().startActivity(null, statisticIntent).getDecorView());

	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		StatisticDataActivity context;

		context = (StatisticDataActivity) viewHashMap.get(StatisticDataActivity.class).findViewById(android.R.id.content).getContext();

		// The frame holds at most one page. An id other than the three below leaves it empty. All
		// three tabs show the same embedded view, each with its own period chosen in it.
		mContentFrameLayout.removeAllViews();
		// Each period's button is checked as a tap checks it, which calls the screen's listener
		// once; RadioGroup.check calls it for the old period and twice for the new one, so the
		// period would be asked for twice and the late answer kept under the next tab.
		switch (checkedId) {
		case R.id.sportsstatistic_data_currentday:
			mContentFrameLayout.addView(viewHashMap.get(StatisticDataActivity.class));
			((RadioButton) context.findViewById(R.id.statistic_data_currentday)).setChecked(true);
			break;
		case R.id.sportsstatistic_data_aweek:
			mContentFrameLayout.addView(viewHashMap.get(StatisticDataActivity.class));
			((RadioButton) context.findViewById(R.id.statistic_data_aweek)).setChecked(true);
			break;
		case R.id.sportsstatisticc_data_trhirtydays:
			mContentFrameLayout.addView(viewHashMap.get(StatisticDataActivity.class));
			((RadioButton) context.findViewById(R.id.statistic_data_trhirtydays)).setChecked(true);
			break;
		}
	}

}

/*
 * Hosts three chart screens (a mileage/time list, a curve diagram and a column diagram) as
 * embedded child activities and shows one at a time in a single frame, chosen by a radio group.
 * onCreate starts all three up front through the local activity manager. Each child gets the
 * extras this activity was launched with, and each child's decor view is cached by its activity
 * class. The radio listener only detaches and reattaches these cached views, and RefreshData walks
 * the same cache to make each child reload.
 */
package com.lenovo.gps.ui;

import android.app.ActivityGroup;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RadioGroup;

import com.lenovo.gps.R;
import com.lenovo.gps.bean.ShowMode;
import com.lenovo.gps.logic.IActivity;
import com.lenovo.gps.service.IMainService;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class ChartTabActivity extends ActivityGroup implements IActivity {
	public static final String TAB_MileTimeList = "MileTimeList";
	public static final String TAB_CurveDiagram = "CurveDiagram";
	public static final String TAB_ColumarDiagram = "ColumarDiagram";
	public RadioGroup mRadioGroup;
	/**
	 * Keyed by child activity class; it is filled once in onCreate and then read by the radio
	 * listener and by RefreshData.
	 */
	private HashMap<Class<?>, View> viewHashMap;
	private FrameLayout mContentFrameLayout;
	private boolean isBinder = false;// 是否绑定服务成功
	private ShowMode mShowMode;

	/**
	 * 主服务管理实例接口
	 */
	private IMainService serviceInstance;

	@Override
	protected void onCreate(Bundle arg0) {

		super.onCreate(arg0);
		setContentView(R.layout.charttab);

		mContentFrameLayout = (FrameLayout) findViewById(R.id.charttab_tabcontent);
		viewHashMap = new HashMap<Class<?>, View>();
		
		Bundle b = this.getIntent().getExtras();

		Intent mileuseintent = new Intent(this, MileUseTimeActivity.class);
		mileuseintent.putExtras(b);
		// The TAB_ strings serve as the local activity manager ids, one per child.
		viewHashMap.put(MileUseTimeActivity.class,
				getLocalActivityManager().startActivity(TAB_MileTimeList, mileuseintent).getDecorView());

		Intent lineintent = new Intent(this, CurveDiagramActivity.class);
		lineintent.putExtras(b);
		viewHashMap.put(CurveDiagramActivity.class,
				getLocalActivityManager().startActivity(TAB_CurveDiagram, lineintent).getDecorView());

		Intent columarintent = new Intent(this, ColumnarDiagramActivity.class);
		columarintent.putExtras(b);
		viewHashMap.put(ColumnarDiagramActivity.class,
				getLocalActivityManager().startActivity(TAB_ColumarDiagram, columarintent).getDecorView());

		
		mRadioGroup = (RadioGroup) findViewById(R.id.main_radio);
		
		// The mileage/time view is shown first, before any radio change fires.
		mContentFrameLayout.addView(viewHashMap.get(MileUseTimeActivity.class));
		mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {

				// Cleared first because a cached view may still be attached here, and Android
				// refuses to add a view that already has a parent. An unmatched id leaves the
				// frame empty.
				mContentFrameLayout.removeAllViews();
				switch (checkedId) {
				case R.id.radio_mileusetime:
					mContentFrameLayout.addView(viewHashMap
							.get(MileUseTimeActivity.class));
					break;
								
				case R.id.radio_curvediagram:
					mContentFrameLayout
							.addView(viewHashMap.get(CurveDiagramActivity.class));
					break;

				case R.id.radio_ColumarDiagram:
					mContentFrameLayout.addView(viewHashMap
							.get(ColumnarDiagramActivity.class));
					break;
				}
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void RefreshData(Intent intent) {

		Iterator iter = viewHashMap.entrySet().iterator();
		while (iter.hasNext()) {

			Map.Entry entry = (Map.Entry) iter.next();

			View view1 = (View) entry.getValue();
			if (view1 != null) {
				// Each child must implement IActivity, since the context of its content view is
				// cast to it. RefreshData is passed null, not the incoming intent.
				if (view1.getContext() != null)
					((IActivity) view1.findViewById(android.R.id.content).getContext()).RefreshData(null);
			}

		}

	}

}

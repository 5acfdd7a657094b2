/*
 * Lets the user pick a sports type from a list and hands the chosen label back to the calling
 * screen. The adapter gets the ordinal of the type stored in UserData, so the current choice
 * starts checked. A tap saves the new type to UserData, then closes the screen with result code 1.
 * If the type changed, the sports mode is first reset to Normal, and the type index is written
 * into the user's sports history. The back button closes the screen without setting a result.
 */
package com.lenovo.gps.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;

import com.lenovo.gps.R;
import com.lenovo.gps.adpater.SportsTypeListViewAdapter;
import com.lenovo.gps.bean.SportsHistory;
import com.lenovo.gps.bean.SportsMode;
import com.lenovo.gps.bean.SportsType;
import com.lenovo.gps.logic.SportsHistoryManager;
import com.lenovo.gps.logic.UserData;

public class ChooseSportsTypeActivity extends Activity implements
		AdapterView.OnItemClickListener {

	private Button mBtnBack;
	private String[] mSportsTypeArray;
	private ListView mLstSportsType;// 运动方式列表
	private int mResultCode = 101;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.choosesportstype);

		mBtnBack = (Button) findViewById(R.id.choosesportstype_btn_returnback);

		mSportsTypeArray = getResources().getStringArray(
				R.array.sportstype_array);

		mLstSportsType = (ListView) findViewById(R.id.lstSportsType_choosesportstype);

		// The ordinal of the user's current SportsType tells the adapter which row to show as
		// checked.
		SportsTypeListViewAdapter adapter = new SportsTypeListViewAdapter(this,
				UserData.GetInstance(getApplicationContext()).getSportsType()
						.ordinal());
		adapter.seSportsTypeList(mSportsTypeArray);
		mLstSportsType.setAdapter(adapter);
		mLstSportsType.setOnItemClickListener(this);

		mBtnBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

	}

	@Override
	public void onItemClick(AdapterView<?> listview, View view, int arg2,
			long arg3) {
		Bundle bundle = new Bundle();
		// The tapped position indexes both the label array and SportsType.getValue, so
		// sportstype_array must be ordered like the SportsType values.
		bundle.putString("sportstypetext_string_key", mSportsTypeArray[arg2]);
		// This comparison has to run before setSportsType below, because after that call the
		// stored type would always equal the tapped one.
		if (!SportsType.getValue(arg2).equals(
				UserData.GetInstance(getApplicationContext()).getSportsType())) {
			UserData.GetInstance(getApplicationContext()).setSportsMode(
					SportsMode.Normal);
			// The mode was just set to Normal, so this picks Normal's label from sportsmode_array.
			String tmpString = getResources().getStringArray(
					R.array.sportsmode_array)[UserData.GetInstance(
					getApplicationContext()).getSportsMode().ordinal()];
			bundle.putString("sportsmodetext_string_key", tmpString);
			UserData.GetInstance(getApplicationContext()).setSportsModeText(
					tmpString);
			SportsHistoryManager historyManager = SportsHistoryManager
					.getInstance(getApplicationContext(), UserData.GetInstance(
							getApplicationContext()).GetUserBaseInfo().id);
			SportsHistory sportsHistory = historyManager.getSportsHistory();
			sportsHistory.sportsType = arg2;
			historyManager.setSportsHistory(sportsHistory);
		}
		UserData.GetInstance(getApplicationContext()).setSportsType(
				SportsType.getValue(arg2));

		// The caller gets the original intent plus the bundle. The mode text key is present only
		// when the type changed.
		setResult(1, getIntent().putExtras(bundle));

		ImageView checkView = (ImageView) view.findViewWithTag("imgChecked");
		// Checkmarks are cleared on every visible row, then drawn on the tapped one.
		for (int i = 0; i < listview.getChildCount(); i++) {

			((ImageView) listview.getChildAt(i)
					.findViewWithTag("imgChecked")).setImageDrawable(null);

		}
		if (checkView != null)
			checkView.setImageResource(R.drawable.icon_checkmark);

		finish();
	}

	@Override
	protected void onPause() {
		super.onPause();

	}

	@Override
	protected void onResume() {
		super.onResume();
	}
}

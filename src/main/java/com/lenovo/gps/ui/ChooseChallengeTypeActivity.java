/*
 * Lets the user pick a challenge mode for the sports type already stored in UserData, then reports
 * the choice back to the caller. onCreate builds a two-entry list, a distance challenge and a time
 * challenge, for that type and hands it to the list adapter. A tap stores the mode and its label
 * in UserData and returns the label with result code 2.
 */
package com.lenovo.gps.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.lenovo.gps.R;
import com.lenovo.gps.adpater.SportsModeListViewAdapter;
import com.lenovo.gps.bean.SportsMode;
import com.lenovo.gps.logic.UserData;

import java.util.ArrayList;
import java.util.List;

public class ChooseChallengeTypeActivity extends Activity implements AdapterView.OnItemClickListener,View.OnClickListener {

	private Button mBtnReturnBack;
	private ListView mSportModeListView;
	private List<SportsMode> sportsModesList;
	private SportsModeListViewAdapter mSportsModeListViewAdapter;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.choosechallengetype);
		
		mBtnReturnBack = (Button)findViewById(R.id.choosesportstype_btn_returnback);
		mBtnReturnBack.setOnClickListener(this);
		mSportModeListView = (ListView)findViewById(R.id.choosechallengetype_listview);

		sportsModesList = new ArrayList<SportsMode>();
		
		// Any sports type not listed here leaves the list empty, so nothing can be picked.
		switch (UserData.GetInstance(getApplicationContext()).getSportsType()) {
		case Walk:
			sportsModesList.add(SportsMode.Challenge_Walk_Distance);
			sportsModesList.add(SportsMode.Challenge_Walk_Time);
			break;
		case Run:
			sportsModesList.add(SportsMode.Challenge_Run_Distance);
			sportsModesList.add(SportsMode.Challenge_Run_Time);
			break;
		case Riding:
			sportsModesList.add(SportsMode.Challenge_Riding_Distance);
			sportsModesList.add(SportsMode.Challenge_Riding_Time);
			break;

		case Skiing:
			sportsModesList.add(SportsMode.Challenge_Skiing_Distance);
			sportsModesList.add(SportsMode.Challenge_Skiing_Time);
			break;
		case Skating:
			sportsModesList.add(SportsMode.Challenge_Skating_Distance);
			sportsModesList.add(SportsMode.Challenge_Skating_Time);
			break;
		default:
			
			break;

		}

		mSportsModeListViewAdapter = new SportsModeListViewAdapter(ChooseChallengeTypeActivity.this);
		mSportsModeListViewAdapter.setSportsTypeList(sportsModesList);
		mSportModeListView.setAdapter(mSportsModeListViewAdapter);
		mSportModeListView.setOnItemClickListener(this);

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// position indexes sportsModesList directly, which holds because the same list was given
		// to the adapter.
		SportsMode sportsMode = sportsModesList.get(position);
		UserData.GetInstance(getApplicationContext()).setSportsMode(sportsMode);
		Bundle b = new Bundle();
        String tmpString = "自我挑战";
        b.putString("sportsmodetext_string_key", tmpString);
		UserData.GetInstance(getApplicationContext()).setSportsModeText(tmpString);
		// Result code 2 and the key sportsmodetext_string_key are what ChooseSportsModeActivity
		// forwards to its own caller.
		setResult(2, getIntent().putExtras(b));
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.choosesportstype_btn_returnback:
			// Finishing without setResult gives the caller a cancelled result with no data.
			finish();
			break;

		default:
			break;
		}
		
	}
}

/*
 * Offers three ways to set up a workout: normal, target or challenge. Normal is settled here by
 * storing the mode and its label in UserData and returning the label with result code 2. Target
 * and challenge open their own chooser screens, and whatever those return is passed on to this
 * screen's caller before this screen closes.
 */
package com.lenovo.gps.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.lenovo.gps.R;
import com.lenovo.gps.bean.SportsMode;
import com.lenovo.gps.logic.UserData;

public class ChooseSportsModeActivity extends Activity implements View.OnClickListener{
	private RelativeLayout mNormalSportsRelativeLayout;
	private RelativeLayout mTargetSportsRelativeLayout;
	private RelativeLayout mChallengeSportsRelativeLayout;
	private Button     mBtnBack;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.choosesportsmode);
		
		mNormalSportsRelativeLayout = (RelativeLayout)findViewById(R.id.normalsports_rlt_sportssetting);
		mTargetSportsRelativeLayout = (RelativeLayout)findViewById(R.id.targetsports_rlt_sportssetting);
		mChallengeSportsRelativeLayout = (RelativeLayout)findViewById(R.id.challengesports_rlt_sportssetting);
		
		mBtnBack = (Button)findViewById(R.id.choosesportsmode_btn_returnback);
		
		mNormalSportsRelativeLayout.setOnClickListener(this);
		mTargetSportsRelativeLayout.setOnClickListener(this);
        mChallengeSportsRelativeLayout.setOnClickListener(this);
        mBtnBack.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.choosesportsmode_btn_returnback:
			finish();
			break;
		case R.id.normalsports_rlt_sportssetting:
			UserData.GetInstance(getApplicationContext()).setSportsMode(SportsMode.Normal);
			
			Intent i = getIntent();
			Bundle b = new Bundle();
			// The label comes from sportsmode_array indexed by the SportsMode ordinal, so that
			// array must list labels in enum declaration order.
			String mTextSportsMode = getResources().getStringArray(R.array.sportsmode_array)[UserData.GetInstance(getApplicationContext()).getSportsMode().ordinal()];
			b.putString("sportsmodetext_string_key", mTextSportsMode);
			i.putExtras(b);
			setResult(2, i);
			UserData.GetInstance(getApplicationContext()).setSportsModeText(mTextSportsMode);
			finish();
			break;

		case R.id.targetsports_rlt_sportssetting:

			Intent mTargetIntent = new Intent();
			mTargetIntent.setClass(ChooseSportsModeActivity.this, ChooseTargetSportsActivity.class);
			// Request code 2 is not checked in onActivityResult, which handles both sub-screens
			// the same way.
			startActivityForResult(mTargetIntent, 2);
			
			break;
		case R.id.challengesports_rlt_sportssetting:
		
			Intent mChallengeIntent = new Intent();
			mChallengeIntent.setClass(ChooseSportsModeActivity.this, ChooseChallengeTypeActivity.class);
			startActivityForResult(mChallengeIntent, 2);
			
			break;

		default:
			break;
		}
		
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// requestCode and resultCode are ignored. Even a back press in the sub-screen, which
		// leaves data null, closes this screen with code 2.
		setResult(2, data);
		finish();  
	}

}

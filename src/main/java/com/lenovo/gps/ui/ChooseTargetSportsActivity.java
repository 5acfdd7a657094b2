/*
 * Offers two targets, sports distance and sports time, and opens the matching chooser screen when
 * its row is tapped. Both choosers are started with request code 2. Whatever one of them returns
 * is passed straight back to this screen's caller with result code 2, and this screen then closes.
 * The back button just closes it.
 */
package com.lenovo.gps.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.lenovo.gps.R;

public class ChooseTargetSportsActivity extends Activity implements
		View.OnClickListener {

	private RelativeLayout mSportsTimeRelativeLayout;// 运动时间
	private RelativeLayout mSportsDistanceRelativeLayout;// 运动距离

	private Button mBtnBack;// 返回

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.choosetargetsports);

		mSportsTimeRelativeLayout = (RelativeLayout) this
				.findViewById(R.id.sportstime_rlt_choosetargetsports);
		mSportsDistanceRelativeLayout = (RelativeLayout) this
				.findViewById(R.id.sportsdistace_rlt_choosetargetsports);

		mBtnBack = (Button) this
				.findViewById(R.id.choosetargetsports_btn_returnback);

		mSportsTimeRelativeLayout.setOnClickListener(this);
		mSportsDistanceRelativeLayout.setOnClickListener(this);
		mBtnBack.setOnClickListener(this);

	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.sportsdistace_rlt_choosetargetsports:// 运动距离设置
			Intent sportsDistaceIntent = new Intent();
			sportsDistaceIntent.setClass(ChooseTargetSportsActivity.this,
					ChooseSportsDistanceActivity.class);
			// Both choosers share request code 2, and onActivityResult does not tell them apart.
			startActivityForResult(sportsDistaceIntent, 2);
			break;
		case R.id.sportstime_rlt_choosetargetsports:
			Intent sportsTimeIntent = new Intent();
			sportsTimeIntent.setClass(ChooseTargetSportsActivity.this,
					ChooseSportsTimeActivity.class);
			startActivityForResult(sportsTimeIntent, 2);
			break;
		case R.id.choosetargetsports_btn_returnback:
			finish();
			break;

		default:
			break;
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The chooser's data is forwarded no matter which request or result code came back. If the
		// chooser was cancelled, the data may be null, and this screen still returns code 2 and
		// closes.
		setResult(2, data);
		finish();
	}
}

/*
 * Offers two choices for sports music: no music, or the full chooser in ChooseSportsMusicActivity.
 * Both choices end by finishing with result code 3, which tells the caller the music selection
 * changed. The back button finishes without a result.
 */
package com.lenovo.gps.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.lenovo.gps.R;
import com.lenovo.gps.service.MusicService;

public class SportsMusicActivity extends Activity implements View.OnClickListener {

	private Button mReturnButton;
	private RelativeLayout mNoneMusicRelativeLayout;
	private RelativeLayout mAllMusicRelativeLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sportsmusic);

		mNoneMusicRelativeLayout = (RelativeLayout) this.findViewById(R.id.sportsmusic_rlt_none);
		mNoneMusicRelativeLayout.setOnClickListener(this);

		mReturnButton=(Button)this.findViewById(R.id.sportsmusic_btn_returnback);
		mAllMusicRelativeLayout = (RelativeLayout) this.findViewById(R.id.sportsmusic_rlt_all);
		mAllMusicRelativeLayout.setOnClickListener(this);		
		mReturnButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.sportsmusic_btn_returnback:
			finish();
			break;
		case R.id.sportsmusic_rlt_none:
			// Empties the service playlist before reporting result 3.
			MusicService.clearMusicPlayList();
			this.setResult(3);
			this.finish();
			break;
		case R.id.sportsmusic_rlt_all:
			
			startActivityForResult(new Intent(this, ChooseSportsMusicActivity.class),3);
			break;

		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a result of 3 from the chooser is passed on and closes this screen; any other
		// result leaves it open.
		if (requestCode == 3
				&& resultCode == 3) {
			this.setResult(3);
			this.finish();
		}
	}

}

/*
 * Shows a short countdown over a partly see-through window, then closes with result code 4.
 * onCreate loads the scale animation and posts an immediate message. Each message, handled on the
 * main thread, lowers mCount, schedules the next message a second later while the count is still 0
 * or above, and shows the new value.
 */
package com.lenovo.gps.ui;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.lenovo.gps.R;

/**
 * 启动体育计数器
 * 
 */
public class StartSportsCounterActivity extends Activity {

	private int mCount = 4;
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			mCount--;
			// stop ticking once the countdown has finished
			if (mCount > -1) {
				mHandler.sendMessageDelayed(mHandler.obtainMessage(), 1000);
			}
			// Starting from 4, the screen shows 3, 2, 1 and GO about a second apart. The fifth
			// message brings the count to -1, which schedules nothing more and ends the screen.
			if (mCount == -1) {
				StartSportsCounterActivity.this.setResult(4);
				StartSportsCounterActivity.this.finish();
			} else {
				if (mCount == 0) {
					mCounterTextView.setText(String.valueOf("GO"));
				} else {
					mCounterTextView.setText(String.valueOf(mCount));
				}
				mCounterTextView.startAnimation(scaleAnimation);
			}
		}
	};

	private TextView mCounterTextView;
	Animation scaleAnimation;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = 0.8f;
		getWindow().setAttributes(lp);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.startsportscounter);

		mCounterTextView = (TextView) findViewById(R.id.startsportscounter_txt_counter);
		scaleAnimation = AnimationUtils.loadAnimation(StartSportsCounterActivity.this, R.anim.my_scale_action);
		mCounterTextView.setAnimation(scaleAnimation);
		mHandler.sendMessageDelayed(mHandler.obtainMessage(), 0);
	}
}

/*
 * Hosts one of two embedded screens, SportsHomeActivity or MainActivity, inside mFrameMain, chosen
 * by the UI type kept in the application object. The two text buttons set that UI type and call
 * changeUI, which sets the title and button visibility and hands the chosen class to
 * switchViewInFrameLayout. That method starts each class once through the LocalActivityManager and
 * reuses its decor view after that. The first switch just places the view; later ones slide the
 * old view out and the new one in. RefreshData forwards data to whichever embedded activity sits
 * first in the frame.
 */
package com.lenovo.gps.ui;

import android.app.ActivityGroup;
import android.app.LocalActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.lenovo.gps.R;
import com.lenovo.gps.logic.IActivity;
import com.lenovo.gps.util.AnimationSetting;

import java.util.HashMap;

public class SwitchSportsHomeActivity extends ActivityGroup implements IActivity, View.OnClickListener {

	private FrameLayout mFrameMain;
	private RadioButton btnPhone;
	private RadioButton btnPlugin;
	private LocalActivityManager mActivityManager;
	private View mCurrentView;
	/**
	 * True until the first switch has filled the frame; setupView sets it so the first view is
	 * placed without animation.
	 */
	private boolean isCreate = true;
	/**
	 * Decor views of the embedded activities, one per class, so each class is started only once.
	 */
	private HashMap<Class<?>, View> viewHashMap;
	private TextView mTitleTextView;
	private TextView mSportsButton;
	private TextView mPlugInButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.sporthome_switch);
		mActivityManager = getLocalActivityManager();
		viewHashMap = new HashMap<Class<?>, View>();
		setupView();

	}

	private void setupView() {
		mFrameMain = (FrameLayout) findViewById(R.id.sportshome_switch_frameMain);

		btnPhone = (RadioButton) findViewById(R.id.sporthome_switch_phonesport);
		btnPhone.setOnClickListener(this);
		btnPlugin = (RadioButton) findViewById(R.id.sporthome_switch_plugin);
		btnPlugin.setOnClickListener(this);
		mSportsButton = (TextView) findViewById(R.id.sporthomeswitch_btn_sports);
		mPlugInButton=(TextView) findViewById(R.id.sporthomeswitch_btn_plugin);
		mPlugInButton.setOnClickListener(this);
		mSportsButton.setOnClickListener(this);
		mTitleTextView = (TextView) findViewById(R.id.sportshome_switch_title);	
		isCreate = true;
		changeUI();
	}

	private void changeUI() {
		// The visible button always leads to the other mode: in sports mode only the plug-in
		// button shows, and the reverse.
		if (((CodoonApplication) getApplicationContext()).getUIType() == CodoonApplication.UIType.SportsUI) {
			mTitleTextView.setText("手机运动");
			switchViewInFrameLayout(this, SportsHomeActivity.class, null);
			mSportsButton.setVisibility(View.INVISIBLE);
			mPlugInButton.setVisibility(View.VISIBLE);
		} else {
			mTitleTextView.setText("智能配件");
			switchViewInFrameLayout(this, MainActivity.class, null);
			mSportsButton.setVisibility(View.VISIBLE);
			mPlugInButton.setVisibility(View.INVISIBLE);
		}
	}

	public void switchViewInFrameLayout(Context fromContext, Class<?> activityClass, Intent putExtraIntent) {
		if (mFrameMain != null) {
			Intent intent = new Intent(fromContext, activityClass);
			// When putExtraIntent is given it is used as it stands, without these flags.
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			if (putExtraIntent != null) {
				intent = putExtraIntent;
			}

			if (activityClass != null) {
				final View oldView = mFrameMain.getChildAt(0);
				View newView = null;

				if (viewHashMap.get(activityClass) != null) {
					newView = viewHashMap.get(activityClass);
				} else {
					// The first use of a class starts it under its class name and keeps its decor
					// view.
					newView = mActivityManager.startActivity(activityClass.getName(), intent).getDecorView();
					viewHashMap.put(activityClass, newView);
				}

				// oldView is the frame's first child, which is present once the first switch has
				// filled the frame.
				if (!isCreate) {

					// isAnimation blocks further button clicks until the incoming animation ends.
					isAnimation = true;
					if (((CodoonApplication) getApplicationContext()).getUIType() == CodoonApplication.UIType.SportsUI) {

						Animation outAnimation = AnimationSetting.filpperOuttoRight();
						oldView.startAnimation(outAnimation);
						// The new view is added above the old one, which stays as child 0 until
						// onAnimationEnd removes it.
						mFrameMain.addView(newView);
						mCurrentView = newView;
						Animation inAnimation = AnimationSetting.filpperInFromLeft();
						newView.startAnimation(inAnimation);

						inAnimation.setAnimationListener(new Animation.AnimationListener() {

							@Override
							public void onAnimationStart(Animation animation) {

							}

							@Override
							public void onAnimationRepeat(Animation animation) {

							}

							@Override
							public void onAnimationEnd(Animation animation) {
								mFrameMain.removeView(oldView);
								isAnimation = false;

							}
						});
					} else {
						// The plug-in direction mirrors the sports one: the old view leaves to the
						// left and the new view enters from the right.
						Animation outAnimation = AnimationSetting.filpperOuttoLeft();
						oldView.startAnimation(outAnimation);
						mFrameMain.addView(newView);
						Animation inAnimation = AnimationSetting.filpperInFormRight();
						newView.startAnimation(inAnimation);

						inAnimation.setAnimationListener(new Animation.AnimationListener() {

							@Override
							public void onAnimationStart(Animation animation) {

							}

							@Override
							public void onAnimationRepeat(Animation animation) {

							}

							@Override
							public void onAnimationEnd(Animation animation) {
								mFrameMain.removeView(oldView);
								isAnimation = false;

							}
						});
					}

				} else {
					// On the first switch there is no animation: the frame is emptied and the new
					// view added.
					mFrameMain.removeAllViews();
					mFrameMain.addView(newView);

				}
				isCreate = false;
			}
		}
	}

	private boolean isAnimation = false;

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		// Clicks during a switch animation are ignored. The two radio buttons have ids that match
		// no case, so they do nothing here.
		if (!isAnimation) {
			switch (v.getId()) {
			case R.id.sporthomeswitch_btn_sports:
				((CodoonApplication) getApplicationContext()).setUIType(CodoonApplication.UIType.SportsUI);
				changeUI();
				break;
			case R.id.sporthomeswitch_btn_plugin:
				((CodoonApplication) getApplicationContext()).setUIType(CodoonApplication.UIType.PlagInUI);
				changeUI();
				break;
			default:
				break;
			}
		}

	}

	@Override
	public void RefreshData(Intent data) {
		// During a switch animation child 0 is still the outgoing view, so data sent then goes to
		// the screen being left.
		View view = mFrameMain.getChildAt(0);
		if (view != null) {
			// The embedded activity is the context of its content view (the decor view's own context
			// is not the activity), and that activity must implement IActivity.
			IActivity mActivity = (IActivity) view.findViewById(android.R.id.content).getContext();
			if (mActivity != null) {
				mActivity.RefreshData(data);
			}
		}

	}

}

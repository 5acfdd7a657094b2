/*
 * Builds a two-page screen that puts a sport-entry fragment and a history fragment in a view pager
 * through MainPagerAdapter, under a custom title bar. onCreate creates both fragments, inflates
 * the layout and lets ButterKnife fill the view fields. It then configures the pager, the hidden
 * tab strip and the title bar. The sport-entry fragment reports download results back here, and a
 * successful result makes the history fragment fetch more records. The settings button opens the
 * settings screen, and Back closes the activity.
 */
package com.lenovo.gps.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.actionbarsherlock.view.MenuItem;
import com.astuetz.PagerSlidingTabStrip;
import com.lenovo.gps.R;
import com.lenovo.gps.fragments.BaseFragment;
import com.lenovo.gps.fragments.HistoryFragment;
import com.lenovo.gps.fragments.MainPagerAdapter;
import com.lenovo.gps.fragments.SportEntryFragment;
import com.lenovo.gps.ui.activity.SettingPageActivity;
import com.lenovo.gps.utils.AppVersionUtils;
import com.lenovo.gps.views.LenovoGPSViewPager;

import butterknife.ButterKnife;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MainEntryActivity extends BaseSherlockFragmentActivity implements
		View.OnClickListener,SportEntryFragment.IDownLoadDataCallBack {
	
	
	/**
	 * Filled by the generated injector, so these fields stay non-private and remain null until
	 * ButterKnife.inject runs in onCreate.
	 */
	LenovoGPSViewPager mPager;
	PagerSlidingTabStrip mTabs;
	ImageView mBackBtn;	
	TextView mTitleText;
	View mTitleBarView;
	ImageView mSettingsBtn;
	private HistoryFragment mHistoryFragment;
	private SportEntryFragment mSportEntryFragment;
	private ImageView mImage;

	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	}
	
	/**
	 * Invoked by the injector's debounced listener on the settings button; the result returns to
	 * onActivityResult with request code 0.
	 */
	void onSettingBtnclick() {
		Intent intent = new Intent(this, SettingPageActivity.class);
		startActivityForResult(intent, 0);
	}
	
	public static Context mainEntryContext;
	/**
	 * Filled in onCreate with sport entry first and history second, then handed to the pager
	 * adapter.
	 */
	private final List<Fragment> mFragmentList = new ArrayList<Fragment>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	
		
		getSupportActionBar().setDisplayShowTitleEnabled(true);
		
		getSupportActionBar().setHomeButtonEnabled(false);
		getSupportActionBar().setDisplayUseLogoEnabled(false);
		getSupportActionBar().setHomeButtonEnabled(true);
		getSupportActionBar().getDisplayOptions();
		// The action bar is configured and then hidden, and the layout's own title bar is set up
		// further down instead.
		getSupportActionBar().hide();
		mSportEntryFragment = new SportEntryFragment();
		mSportEntryFragment.setCallBackListener(this);
		// 历史页面fragment代码
		mHistoryFragment = new HistoryFragment();
		mFragmentList.add(mSportEntryFragment);
		mFragmentList.add(mHistoryFragment);
		setContentView(R.layout.fragment_main);
		// Must follow setContentView, because it finds views in the inflated layout; every bound
		// field is null before this call.
		ButterKnife.inject(MainEntryActivity.this);

		mainEntryContext = this;
			
		final MainPagerAdapter adapter = new MainPagerAdapter(getSupportFragmentManager(), mPager, mFragmentList,this);
		mPager.setAdapter(adapter);

		// Converts 4 dp to pixels for the current screen, so a density of 2.0 gives an 8-pixel gap
		// between pages.
		final int pageMargin = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 4, getResources()
						.getDisplayMetrics());
		mPager.setPageMargin(pageMargin);
		mTabs.setBackgroundColor(getResources().getColor(R.color.abs__background_holo_dark));
		mTabs.setIndicatorHeight(getResources().getDimensionPixelOffset(R.dimen.default_title_indicator_footer_line_height));
		mTabs.setIndicatorColor(getResources().getColor(R.color.green));
		mTabs.setViewPager(mPager);
		mTabs.setDividerColor(getResources().getColor(R.color.text_color_70));

		// Registered on the tab strip, which setViewPager above tied to the pager; the listener
		// forwards each selected index to the adapter.
		mTabs.setOnPageChangeListener(new MainFragmentPageChangeListener(this, adapter));

		getIntent().getExtras();
		mTabs.setVisibility(View.GONE);
		mBackBtn.setVisibility(View.GONE);
		mTitleText.setText(R.string.app_name);
		mTitleBarView.setBackgroundColor(getResources().getColor(R.color.codoon_lightblack));
		mSettingsBtn.setVisibility(View.VISIBLE);
		
	}

	/**
	 * Records the selected page and, on each scroll-state change, locks swiping on pages 0 and 3
	 * and unlocks it on the others. For example, selecting page 1 and then scrolling enables touch
	 * scroll, and going back to page 0 disables it. The lock is applied only at a scroll-state
	 * change, not at the moment of selection.
	 */
	class MainFragmentPageChangeListener implements ViewPager.OnPageChangeListener {
		int pageIndex = 0;
		MainEntryActivity mMainActivity;
		MainPagerAdapter mPagerAdapter;

		public MainFragmentPageChangeListener(MainEntryActivity mMainActivity, MainPagerAdapter mPagerAdapter) {
			this.mMainActivity = mMainActivity;
			this.mPagerAdapter = mPagerAdapter;
		}
		
		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {

		}

		@Override
		public void onPageSelected(int position) {

			pageIndex = position;
			mPagerAdapter.onPageSelected(position);
		}

		@Override
		public void onPageScrollStateChanged(int state) {

			// 第0页和第3页不允许手势滑动
			if (pageIndex == 0 || pageIndex == 3) {
				mMainActivity.mPager.setCanTouchScroll(false);
			} else {
				mMainActivity.mPager.setCanTouchScroll(true);
			}
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return false;
	}

	private long mCurrentTime = 0;
	/**
	 * Back always finishes the activity and reports the key as handled. The stored timestamp is
	 * refreshed only when more than 2000 ms have passed since the last recorded press, and it does
	 * not change the outcome. Other keys go to the superclass.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		boolean handled;
		if (keyCode == KeyEvent.KEYCODE_BACK) { 
			if(System.currentTimeMillis()-mCurrentTime>2000){   
				mCurrentTime = System.currentTimeMillis();  
	
			}
			finish();
			
			handled = true;       
		}else{
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	protected void onPause() {
		super.onPause();

	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mainEntryContext == this) {
			mainEntryContext = null;
		}
		try {
			//清空临时缓存
			File tempfile = new File(AppVersionUtils.getTempDirPath());
			AppVersionUtils.deleteFile(tempfile);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Only isSuccess is read here: success makes the history fragment fetch more records, and
	 * failure does nothing.
	 */
	@Override
	public void onDownLoadDataResult(boolean isSuccess,
			String lastSportData_str, String lastTime_str) {
		
		if (isSuccess) {
			if(mHistoryFragment != null){
				//拉取历史记录
				mHistoryFragment.feachMoreHistoryData();
			}
		}
		
	}
	
}

/*
 * Shows one stored track on a two-page swipeable screen. onCreate loads the Track from the
 * greenDAO database, builds two detail fragments around it, and hooks them to the pager and the
 * tab strip. The first fragment reports map events through mFragmentLoaded, which creates the
 * TrackDetail overlay once the map is ready and passes camera and display requests on to it. The
 * overlay sends its analysis results back through trackLocationtAnalysis, which passes them to
 * every fragment registered in mAnalysisList.
 */
package com.lenovo.gps.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import de.greenrobot.dao.query.QueryBuilder;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.MapView;
import com.astuetz.PagerSlidingTabStrip;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lenovo.gps.R;
import com.lenovo.gps.fragments.DetailFragmentAdapter;
import com.lenovo.gps.fragments.TrackDetailFragment1;
import com.lenovo.gps.fragments.TrackDetailFragment2;
import com.lenovo.gps.greendao.DaoSession;
import com.lenovo.gps.greendao.DataBaseHelper;
import com.lenovo.gps.greendao.Track;
import com.lenovo.gps.greendao.TrackDao;
import com.lenovo.gps.track.TrackDetail;
import com.lenovo.gps.utils.PaceAnalyzer;
import com.lenovo.gps.utils.TrackAnalysisListener;
import com.lenovo.gps.views.LenovoGPSViewPager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class TrackDetailActivity extends BaseSherlockFragmentActivity implements
		TrackAnalysisListener {

	// Views are bound by TrackDetailActivity$$ViewInjector
	PagerSlidingTabStrip mPagerSlidingTabStrip = null;
	LenovoGPSViewPager mLenovoGPSViewPager = null;
	ImageView mBackBtn = null;
	TextView mTitleText = null;
	View mTitleBarView = null;

	private DaoSession mDaoSession;
	private TrackDao mTrackDao;

	/**
	 * Set once in onCreate; the activity finishes before any fragment is built if no matching row
	 * exists.
	 */
	Track mTrack;
	/**
	 * Stays null until mapLoaded runs, so the callbacks below must allow for that.
	 */
	TrackDetail mTrackOverlay;
	private long mTrackId;
	/**
	 * Taken from the "position" extra, defaulting to 0; only -1 changes how the back button
	 * behaves.
	 */
	private int mPosition;

	/** 可以记录里程分析视图的接口 */
	public interface WaypointAnalysisForFragment {
		public void trackLocationtAnalysis(PaceAnalyzer pace_analyzer,
				float altitude, long totalLength, double distance);
	}

	/** 可以订阅OptionsItem的FRAGMENT */
	public interface OnOptionsItemClicked {
		/** 设置水印按钮被按下 */
		public void onClickWaterMark();
	}

	public interface OnFragmentLoaded {
		/** 加载地图完成,需要提供 */
		public void mapLoaded(RelativeLayout layout, AMap aMap, MapView mapView);

		/** * 分析注册 */
		public void registerAnalysis(WaypointAnalysisForFragment analysis);

		public void registerOptionsItemClick(OnOptionsItemClicked clicked);

		public void OnCameraChange();

		public void onCameraChangeFinish();

		public void onClickDisplayKm(boolean show);

		public void reLoadWaypoints();

		public void moveCameraOverTrack();

		public void onClickMylocation();

		public void drawLineOnMask();
	}

	/** fragments that receive the track analysis data */
	final List<WaypointAnalysisForFragment> mAnalysisList = new ArrayList<WaypointAnalysisForFragment>(
			2);

	/**
	 * The single callback object handed to the first fragment; it is also used in onCreate to
	 * register both fragments for analysis.
	 */
	private final OnFragmentLoaded mFragmentLoaded = new TrackDetailFragmentOnFragmentLoaded();

	private class TrackDetailFragmentOnFragmentLoaded implements
			OnFragmentLoaded {

		@Override
		public void mapLoaded(RelativeLayout mask, AMap aMap, MapView mapView) {
			Log.i("TAG", "==1111========mapLoaded==");
			// The activity is passed both as the context and as the TrackAnalysisListener, so
			// analysis results from the overlay come back to trackLocationtAnalysis.
			mTrackOverlay = new TrackDetail(TrackDetailActivity.this, aMap,
					mapView, TrackDetailActivity.this,
					mTrack.getTrackId());
			mTrackOverlay.setTrackId(mTrack.getTotalTime());
			mTrackOverlay.setLayout(mask);
			Log.i("TAG", "==2222========mapLoaded==");
		}

		@Override
		public void registerAnalysis(WaypointAnalysisForFragment analysis) {
			// Listeners are kept in registration order, which in onCreate is trackdetail1 and then
			// trackdetail2, and that is the order in which they are notified.
			mAnalysisList.add(analysis);
		}

		@Override
		public void registerOptionsItemClick(OnOptionsItemClicked clicked) {
		}

		@Override
		public void onCameraChangeFinish() {
			if (mTrackOverlay != null)
				mTrackOverlay.drawTrack();

		}

		@Override
		public void OnCameraChange() {
			if (mTrackOverlay != null)
				mTrackOverlay.refresh();
		}

		@Override
		public void onClickDisplayKm(boolean show) {
			if (null != mTrackOverlay) {
				mTrackOverlay.setDrawKilometer(show);
			}
		}

		/**
		 * Unlike the other callbacks, this has no null check, so it assumes mapLoaded has already
		 * created the overlay.
		 */
		@Override
		public void reLoadWaypoints() {
			mTrackOverlay.reload();
		}

		/**
		 * Also assumes the overlay exists; passing null to fitCamera is the same call
		 * onClickMylocation makes.
		 */
		@Override
		public void moveCameraOverTrack() {
			mTrackOverlay.fitCamera(null);
		}

		/**
		 * Fits the camera over the track and then redraws the track line.
		 */
		@Override
		public void onClickMylocation() {
			if (mTrackOverlay == null)
				return;
			mTrackOverlay.fitCamera(null);
			mTrackOverlay.drawTrack();
		}

		@Override
		public void drawLineOnMask() {
			if (mTrackOverlay == null)
				return;
			mTrackOverlay.drawTrack();
		}
	}

	/**
	 * Blocks touch swiping while the first page is shown and allows it on the others.
	 * onPageSelected records the current page, and the next scroll-state change applies the rule.
	 * For example, after selecting page 1 and then returning to page 0, swiping is turned off
	 * again once the pager's scroll state changes.
	 */
	private class TrackDetailFragmentOnPageChangeListener implements
			OnPageChangeListener {

		public TrackDetailFragmentOnPageChangeListener() {
			mTabIndex = 0;
		}

		int mTabIndex;

		@Override
		public void onPageScrollStateChanged(int state) {
			if (mTabIndex == 0) {
				mLenovoGPSViewPager.setCanTouchScroll(false);
			} else {
				mLenovoGPSViewPager.setCanTouchScroll(true);
			}

		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		@Override
		public void onPageSelected(int tabIndex) {
			mTabIndex = tabIndex;
		}

	};

	private void deleteTrackWatermark(Track track) {
		// 删除水印 本地文件
		File watermarkLocalSrc = ImageLoader.getInstance().getDiscCache()
				.get("file://" + track.getWatermarkLocalPath());
		if (watermarkLocalSrc.exists())
			watermarkLocalSrc.delete();
		// 删除水印 服务器文件
		if (track.getWatermarkServerUrl() == null)
			return;
		File watermarkServerSrc = ImageLoader.getInstance().getDiscCache()
				.get(track.getWatermarkServerUrl());
		if (watermarkServerSrc != null && watermarkServerSrc.exists())
			watermarkServerSrc.delete();
	}

	/**
	 * A position of -1 first opens MainActivity and then closes this screen. Any other value only
	 * closes it.
	 */
	public void onClickBackBtn() {
		if(mPosition == -1){
			startActivity(new Intent(this, MainActivity.class));
		}
		finish();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}

	/**
	 * Returns null unless exactly one row has this trackId, so both a missing track and duplicate
	 * rows make the caller finish.
	 */
	private Track getTrack(long trackId) {
		QueryBuilder<Track> query = mTrackDao.queryBuilder();
		query.where(TrackDao.Properties.TrackId.eq(trackId));
		if (query.count() == 0 || query.count() != 1)
			return null;
		return query.unique();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.track_detail_fragment_sherlock_activity);
		ButterKnife.inject(this);

		// A recreated instance does not rebuild its state; it simply closes.
		if (savedInstanceState != null) {
			finish();
			return;

		} else {
			mDaoSession = DataBaseHelper.getDaoSessionInstance(this);
			mTrackDao = mDaoSession.getTrackDao();
			Bundle bundle = getIntent().getExtras();
			// A trackId extra of 0 or more is looked up directly. Otherwise the Track carried in
			// the "TRACK" extra supplies the id, and the row is still reloaded from the database.
			mTrackId = bundle.getLong("trackId", -1);
			Log.i("TAG", "==========mTrackId==" + mTrackId);
			if (mTrackId >= 0)
				mTrack = getTrack(mTrackId);
			else
				mTrack = getTrack(((Track) bundle.get("TRACK")).getTrackId());

			// 无法得到Track
			if (mTrack == null) {
				finish();
				return;
			}
			mPosition = bundle.getInt("position",0);
		}
		Log.i("TAG", "==========mTrackId==" + mTrack.getTrackId());

		DetailFragmentAdapter adapter = new DetailFragmentAdapter(
				getSupportFragmentManager(), this);

		TrackDetailFragment1 trackdetail1 = new TrackDetailFragment1();
		trackdetail1.setTrack(mTrack);
		// Only a trackId above 0 counts as coming from the sporting entry. For example, trackId 0
		// loads through the direct lookup above but is still flagged false here.
		if (mTrackId > 0)
			trackdetail1.setFromSportingEntry(true);
		else
			trackdetail1.setFromSportingEntry(false);
		// Only trackdetail1 receives the OnFragmentLoaded callback; trackdetail2 is registered
		// just for analysis results.
		mFragmentLoaded.registerAnalysis(trackdetail1);
		trackdetail1.setOnFragmentLoaded(mFragmentLoaded);

		TrackDetailFragment2 trackdetail2 = new TrackDetailFragment2();
		trackdetail2.setTrack(mTrack);
		mFragmentLoaded.registerAnalysis(trackdetail2);
		adapter.addFragment(trackdetail1);
		adapter.addFragment(trackdetail2);

		mLenovoGPSViewPager.setAdapter(adapter);

		// Converts 4 dp to pixels for the current screen; for example, at a density of 2.0 the
		// margin is 8 px.
		final int pageMargin = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 4, getResources()
						.getDisplayMetrics());
		mLenovoGPSViewPager.setPageMargin(pageMargin);

		mPagerSlidingTabStrip
				.setBackgroundColor(Color.parseColor("#000000")); // 背景色
		mPagerSlidingTabStrip.setIndicatorHeight(5);
		mPagerSlidingTabStrip.setIndicatorColor(Color.parseColor("#000000"));
		// The tab strip is bound to the pager after the adapter is set, so the tabs come from the
		// two fragments added above.
		mPagerSlidingTabStrip.setViewPager(mLenovoGPSViewPager);
		mPagerSlidingTabStrip.setDividerColor(Color.parseColor("#000000"));

		mPagerSlidingTabStrip.setTextColor(Color.parseColor("#a3a3ac"));
		mPagerSlidingTabStrip
				.setOnPageChangeListener(new TrackDetailFragmentOnPageChangeListener());

		getSupportActionBar().hide();

		// 删除水印文件
		deleteTrackWatermark(mTrack);
		mTitleText.setText(R.string.app_name);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// mDaoSession stays null when onCreate finished early on a restored instance, hence the
		// check. clear() empties the session's cached entities.
		if (mDaoSession != null) {
			mDaoSession.clear();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("", "HasDestory");
	}

	@Override
	public void trackLocationtAnalysis(PaceAnalyzer pace_analyzer,
			float speed, long time, double network_latlng) {
		// Sends each analysis update to the registered fragments in order, passing the four values
		// on unchanged.
		for (WaypointAnalysisForFragment analysis : mAnalysisList) {
			analysis.trackLocationtAnalysis(pace_analyzer, speed, time,
					network_latlng);
		}
	}

}

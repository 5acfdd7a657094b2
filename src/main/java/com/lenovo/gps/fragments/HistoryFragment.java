/*
 * Shows the current user's finished tracks as a list, newest first, loading them in pages of 60
 * through HistoryFragment$AsyncSetAdapterTracks. onCreate opens the greenDAO session before
 * onCreateView injects the views and init starts the first load, whose query needs mTrackDao. The
 * fields are package-private so the helper classes in this package can read and set the view,
 * adapter and paging state. More pages are loaded through feachMoreHistoryData, and menu button
 * clicks go to a MenuButtonOnClik listener.
 */
package com.lenovo.gps.fragments;

import butterknife.ButterKnife;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.lenovo.gps.R;
import com.lenovo.gps.greendao.DaoSession;
import com.lenovo.gps.greendao.DataBaseHelper;
import com.lenovo.gps.greendao.LocationPointDao;
import com.lenovo.gps.greendao.Track;
import com.lenovo.gps.greendao.TrackDao;

import java.io.File;

public class HistoryFragment extends Fragment {
	android.widget.ListView mListView;
	android.widget.RelativeLayout mDateTimeView;
	RelativeLayout mLoadingView;
	TextView mEmptyText;
	ImageView mEmptyImage;
	ImageButton mMenuBtn;
	HistoryTrackAdapter mHistoryTraAdapter;
	private MenuButtonOnClik mMenuButtonListener;
	TrackDao  mTrackDao ;
	/**
	 * Paging cursor: Long.MAX_VALUE means the next load is the first page; otherwise it holds the
	 * start time of the oldest track loaded so far.
	 */
	long mStartTime = Long.MAX_VALUE;
	HistoryFragment$AsyncSetAdapterTracks mAdapterTracks;
	private DaoSession mDaoSession;
	private Handler mHandler = new Handler(new HistoryFragment$HandlerCallback(this, this));
	/**
	 * False while a load task runs; it becomes true again only when that load leaves rows in the
	 * adapter.
	 */
	boolean isExecuted = true;
	/**
	 * True when the last page came back full, so an older page may still exist.
	 */
	boolean isReachedMax = true;
	// 0 hides the empty-history hint, 1 shows it
	Handler mUiHandler = new Handler(){
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:mEmptyText.setVisibility(View.GONE);
				   mEmptyImage.setVisibility(View.GONE);
				break;
			case 1:mEmptyText.setVisibility(View.VISIBLE);
				   mEmptyImage.setVisibility(View.VISIBLE);
				break;
			}
		}
	};
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mDaoSession = DataBaseHelper.getDaoSessionInstance(getActivity());
		mTrackDao = mDaoSession.getTrackDao();
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		final View view = inflater.inflate(R.layout.fragment_history, null);
		// Views must be injected before init runs, because init reads mDateTimeView, mListView and
		// mLoadingView.
		ButterKnife.inject(this, view);
		init();
		return view;
	}
	@Override
	public void onViewCreated(View view,Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Clears greenDAO's cached entities for this session and rewinds the cursor, so a new view
		// starts again from the first page.
		mDaoSession.clear();
		mStartTime = Long.MAX_VALUE;
	}
	void init(){
		// Rewinding here makes the task below replace the adapter contents instead of appending to
		// them.
		mStartTime = Long.MAX_VALUE;
		mHistoryTraAdapter = new HistoryTrackAdapter(getActivity());
		mHistoryTraAdapter.setTopBarView(mDateTimeView);
		mListView.setAdapter(mHistoryTraAdapter);
		mAdapterTracks = new HistoryFragment$AsyncSetAdapterTracks(this,this);
		mAdapterTracks.execute();
		// The loading view is hidden right away, while the task has only been started, not
		// finished.
		closeLoadingView();
		mListView.setOnItemClickListener(new HistoryFragment$HistoryListItemClick(this));
		// the top bar follows the month of the first visible row
		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				mHistoryTraAdapter.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
			}
		});
	}
	public void feachMoreHistoryData(){
		// Skips the load when the last page was short, since no older tracks remain.
		if(isReachedMax){
			mAdapterTracks = new HistoryFragment$AsyncSetAdapterTracks(this,this);
			mAdapterTracks.execute();
		}
	}
	public void onMenuBtnClick(ImageButton btn){
		// Without a registered listener, the click does nothing.
		if(mMenuButtonListener != null){
			mMenuButtonListener.onButtonClik();
		}
	}
	public void setMenuButtonClikListener(MenuButtonOnClik listener){
		mMenuButtonListener = listener;
	}
	private void deleteWatermark(Track track){
		File file = ImageLoader.getInstance().getDiskCache().get("file://"+track.getWatermarkLocalPath());
		if (file.exists()){
			file.delete();
		}
		if(track.getWatermarkServerUrl() != null){
			 File file1 = ImageLoader.getInstance().getDiskCache().get(track.getWatermarkServerUrl());
			 if (file1 != null && file1.exists()){
				 file1.delete();
			 }		
		}
	}
	private void deleteTrack(Track track,int position){
		if(track != null){
			mTrackDao.delete(track);			
			LocationPointDao locTrackDao = mDaoSession.getLocationPointDao();
			String sql = String.format("delete from %s where %s = %d", "LocationPoint",LocationPointDao.Properties.TrackId.columnName,track.getTrackId());
			locTrackDao.getDatabase().execSQL(sql);
			mHistoryTraAdapter.getTracks().remove(position);
			mHistoryTraAdapter.calculationTotalTimesAndGroupByDatetime();
			mHistoryTraAdapter.notifyDataSetChanged();
			if(mHistoryTraAdapter.getCount()==0){
				mHistoryTraAdapter = null;
				displayEmptyHisToryView();
			}
			Toast.makeText(getActivity(), getString(R.string.track_delete_success_text), Toast.LENGTH_LONG).show();
		}
	}
	public void removeRunData(int position){
		mHistoryTraAdapter.removeRunData(position);
		// Once the last row is gone, the list and the date bar are hidden.
		if( mHistoryTraAdapter.getCount()==0){
			displayEmptyHisToryView();
		}
	}
	private void closeLoadingView(){
		// Only a visible view is faded out, so repeated calls don't replay the animation.
		if(mLoadingView.getVisibility()==View.VISIBLE){
			mLoadingView.setVisibility(View.GONE);
			mLoadingView.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.fade_out_for_fragment));
		}
	}
	private void displayEmptyHisToryView(){		
		// Does nothing while the fragment has no view.
		if(getView()!=null){
			if(isAdded()&&(mDateTimeView!=null)){
				mDateTimeView.setVisibility(View.GONE);
			}
			mListView.setVisibility(View.GONE);
		}
	}

	public interface MenuButtonOnClik{
		 void onButtonClik();
	}
}

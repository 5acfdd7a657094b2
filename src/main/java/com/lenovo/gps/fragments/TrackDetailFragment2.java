/*
 * Lists per-segment statistics of a track from a pace analysis. The adapter is created in onCreate
 * and attached to the injected list in onViewCreated. Each analysis result marks two records and
 * hands the list to the adapter on the UI thread. The activity is wired through
 * setOnFragmentLoaded, which only registers this fragment for analysis results.
 */
package com.lenovo.gps.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.lenovo.gps.R;
import com.lenovo.gps.activity.TrackDetailActivity;
import com.lenovo.gps.greendao.Track;
import com.lenovo.gps.track.TrackStats;
import com.lenovo.gps.utils.PaceAnalyzer;

import java.util.List;

public class TrackDetailFragment2 extends BaseFragment implements TrackDetailActivity.WaypointAnalysisForFragment {
	ListView mListView;
	private Track mTrack;
	TrackDetailFragment2Adapter mAdapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.activity_track_detail_data, null);
		ButterKnife.inject(TrackDetailFragment2.this, rootView);
		return rootView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		mListView.setAdapter(mAdapter);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The adapter is created here because onCreate runs before onViewCreated, which attaches
		// it to the list.
		mAdapter = new TrackDetailFragment2Adapter(getSherlockActivity());
	}

	@Override
	void run() {
	}

	public void setTrack(Track track) {
		mTrack = track;
	}

	@Override
	public void trackLocationtAnalysis(PaceAnalyzer trackLocationtAnalysis, float mdistance, long paceSpeed, double caluli) {
		if(getSherlockActivity()!=null){
			Log.i("TAG", "========11111======trackLocationtAnalysis==========");
			List<TrackStats> records = trackLocationtAnalysis.getRecords();
			// Only lists with more than two records are marked: the record with the latest end
			// time is set paused and the one with the earliest end time is set running. With end
			// times 30, 10, 20, index 1 becomes running and index 0 paused. Ties keep the first
			// index because the comparisons are strict.
			if (records.size() > 2) {
				float minEndTime = Float.MAX_VALUE;
				float maxEndTime = 0;
				int minIndex = 0;
				int maxIndex = 0;
				for (int i = 0; i < records.size(); i++) {
					if (records.get(i).getEndTime() < minEndTime) {
						minEndTime = records.get(i).getEndTime();
						minIndex = i;
					}
					if (records.get(i).getEndTime() > maxEndTime) {
						maxEndTime = records.get(i).getEndTime();
						maxIndex = i;
					}

				}
				records.get(maxIndex).setPaused(true);
				records.get(minIndex).setRunning(true);
			}
			// The records are handed over and the notify is done on the UI thread.
			final List<TrackStats> data = records;
			Activity activity = this.getSherlockActivity();
			if (activity != null) {
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						mAdapter.setTrackStatisticses(data);
						mAdapter.notifyDataSetChanged();
					}
				});
			}
		}
	}

	/**
	 * 更新数据的 Runnable
	 */
	class notifyDataSetChangedRunnable implements Runnable {

		@Override
		public void run() {
			mAdapter.notifyDataSetChanged();
		}
	}
	/**
	 * The activity is not stored here; it is only told to send analysis results to this fragment.
	 */
	public void setOnFragmentLoaded(TrackDetailActivity.OnFragmentLoaded sportActivity) {
		sportActivity.registerAnalysis(this);
	}
}

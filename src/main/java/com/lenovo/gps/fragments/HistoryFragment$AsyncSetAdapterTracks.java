package com.lenovo.gps.fragments;

import android.os.AsyncTask;

import b.a.a.d.i;
import b.a.a.d.j;

import com.lenovo.gps.greendao.Track;
import com.lenovo.gps.greendao.TrackDao$Properties;
import com.lenovo.gps.utils.UserSession;

import java.util.List;

/**
 * An AsyncTask runs only once, so every load creates a new instance of this task.
 */
public class HistoryFragment$AsyncSetAdapterTracks extends AsyncTask<Void, Void, Void>{		
		final HistoryFragment historyFragment;
		HistoryFragment mHistoryFragment;
		protected HistoryFragment$AsyncSetAdapterTracks(HistoryFragment historyFragment,HistoryFragment instance) {
			this.historyFragment = historyFragment;
			this.mHistoryFragment = instance;
		}
		// Loads the next page of up to 60 tracks of the current user.
		@Override
		protected Void doInBackground(Void... params) {
			i.a = true;
			i.b_3 = true;
			i queryBuilder = historyFragment.mTrackDao.queryBuilder();
			queryBuilder.a(queryBuilder.b(
					TrackDao$Properties.StartTime.b(historyFragment.mStartTime),
					TrackDao$Properties.IsFinished.a(1),
					TrackDao$Properties.UserId.a(UserSession.getCurrentUser().getUserId()))
					,new j[]{queryBuilder.a(TrackDao$Properties.Distance.a(),
									TrackDao$Properties.TotalTime.a(), new j[0])});
			// Ordered by StartTime so that the last item's start time can serve as the cursor for
			// the next page.
			queryBuilder.b(TrackDao$Properties.StartTime);
			// Page size; the full-page check below uses the same 60.
			queryBuilder.a(60);
			List<Track> traList = queryBuilder.c();
			if(traList!=null &&traList.size()>0){
				// The cursor still at Long.MAX_VALUE means this is the first page: replace the
				// list, otherwise append.
				if(historyFragment.mStartTime != Long.MAX_VALUE){					
					historyFragment.mHistoryTraAdapter.addTracks(traList);
				}else {
					historyFragment.mHistoryTraAdapter.setTracks(traList);
				}
				// Fewer than 60 means no more pages. With exactly 60, the start time of item 59
				// becomes the next cursor.
				if(traList.size()  < 60){
					historyFragment.isReachedMax = false;
				}else{
					historyFragment.mStartTime = traList.get(traList.size()-1).getStartTime();
					historyFragment.isReachedMax = true;
				}
			 historyFragment.mUiHandler.sendEmptyMessage(0);
			}else{
			 historyFragment.mUiHandler.sendEmptyMessage(1);
			}
			return null;
		}
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// Only a non-empty adapter is regrouped and refreshed; isExecuted stays false after an
			// empty load.
			if(historyFragment.mHistoryTraAdapter.getCount() != 0){
				historyFragment.mHistoryTraAdapter.calculationTotalTimesAndGroupByDatetime();
				historyFragment.mHistoryTraAdapter.notifyDataSetChanged();
				historyFragment.isExecuted = true;
			}
		}
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// false marks a load as in progress until a non-empty result arrives.
			historyFragment.isExecuted = false;
		}
	}

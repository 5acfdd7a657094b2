/*
 * Loads one page of the current user's finished tracks off the main thread and hands it to the
 * fragment's adapter. The fragment's mStartTime acts as a cursor: each full page moves it to the
 * oldest start time seen, so the next run continues below it. The result sets the fragment's
 * paging flags and tells its UI handler whether to show the empty hint.
 */
package com.lenovo.gps.fragments;

import android.os.AsyncTask;

import de.greenrobot.dao.query.QueryBuilder;
import de.greenrobot.dao.query.WhereCondition;

import com.lenovo.gps.greendao.Track;
import com.lenovo.gps.greendao.TrackDao;
import com.lenovo.gps.utils.UserSession;

import java.util.List;

public class HistoryFragment$AsyncSetAdapterTracks extends AsyncTask<Void, Void, Void>{		
		final HistoryFragment historyFragment;
		HistoryFragment mHistoryFragment;
		private List<Track> mTraList;
		protected HistoryFragment$AsyncSetAdapterTracks(HistoryFragment historyFragment,HistoryFragment instance) {
			this.historyFragment = historyFragment;
			this.mHistoryFragment = instance;
		}
		// Loads the next page of up to 60 tracks of the current user.
		@Override
		protected Void doInBackground(Void... params) {
			// These static flags turn on SQL and bound-value logging for every greenDAO query
			// builder in the process.
			QueryBuilder.LOG_SQL = true;
			QueryBuilder.LOG_VALUES = true;
			QueryBuilder<Track> queryBuilder = historyFragment.mTrackDao.queryBuilder();
			// Matches tracks older than the cursor that are finished and owned by the current
			// user, and that have at least a distance or a total time.
			queryBuilder.where(queryBuilder.and(
					TrackDao.Properties.StartTime.lt(historyFragment.mStartTime),
					TrackDao.Properties.IsFinished.eq(1),
					TrackDao.Properties.UserId.eq(UserSession.getCurrentUser().getUserId()))
					,new WhereCondition[]{queryBuilder.or(TrackDao.Properties.Distance.isNotNull(),
									TrackDao.Properties.TotalTime.isNotNull(), new WhereCondition[0])});
			queryBuilder.orderDesc(TrackDao.Properties.StartTime);
			queryBuilder.limit(60);
			mTraList = queryBuilder.list();
			return null;
		}
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			List<Track> traList = mTraList;
			if(traList!=null &&traList.size()>0){
				// A cursor still at Long.MAX_VALUE means this is the first page, which replaces
				// the adapter's contents; later pages are appended.
				if(historyFragment.mStartTime != Long.MAX_VALUE){					
					historyFragment.mHistoryTraAdapter.addTracks(traList);
				}else {
					historyFragment.mHistoryTraAdapter.setTracks(traList);
				}
				// A short page means nothing older is left. A full page, for example 60 rows
				// ending at start time T, sets the cursor to T for the next query.
				if(traList.size()  < 60){
					historyFragment.isReachedMax = false;
				}else{
					historyFragment.mStartTime = traList.get(traList.size()-1).getStartTime();
					historyFragment.isReachedMax = true;
				}
			 historyFragment.mUiHandler.sendEmptyMessage(0);
			}else if(historyFragment.mStartTime == Long.MAX_VALUE){
			 historyFragment.mUiHandler.sendEmptyMessage(1);
			}else{
			 historyFragment.isReachedMax = false;
			 historyFragment.mUiHandler.sendEmptyMessage(0);
			}
			// Totals and date grouping are recomputed only when the adapter holds rows, and only
			// then does isExecuted turn true again.
			if(historyFragment.mHistoryTraAdapter.getCount() != 0){
				historyFragment.mHistoryTraAdapter.calculationTotalTimesAndGroupByDatetime();
				historyFragment.mHistoryTraAdapter.notifyDataSetChanged();
				historyFragment.isExecuted = true;
			}
		}
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			historyFragment.isExecuted = false;
		}
	}

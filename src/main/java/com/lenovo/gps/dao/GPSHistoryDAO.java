/*
 * Keeps a cumulative sports-history summary per user id and folds the anonymous user's totals into
 * a real user. updateAnonymous reads both summaries with getByID, adds the anonymous totals onto
 * the user's, saves them through Update (an insert-or-update) and then deletes the anonymous row.
 * Every public method opens and closes the helper around its own helper calls, so one merge opens
 * the helper several times.
 */
package com.lenovo.gps.dao;

import android.content.Context;

import com.lenovo.gps.bean.SportsHistory;
import com.lenovo.gps.db.GPSHistoryDB;

public class GPSHistoryDAO {

	private GPSHistoryDB mGpsHistoryDB;
	public GPSHistoryDAO(Context context){
		mGpsHistoryDB = new GPSHistoryDB(context);
	}
	public void Insert(SportsHistory history){
		mGpsHistoryDB.open();
		mGpsHistoryDB.Insert(history);
		mGpsHistoryDB.close();
	}
	public boolean deleteAll(){
		mGpsHistoryDB.open();
		boolean isDelete = mGpsHistoryDB.deleteAll();
		mGpsHistoryDB.close();
		return isDelete;
	}
	public void deleteByUserID(String userID){
		mGpsHistoryDB.open();
		mGpsHistoryDB.deleteByUserID(userID);
		mGpsHistoryDB.close();
	}
	public SportsHistory getByID(String userID){
		mGpsHistoryDB.open();
		SportsHistory mHistory = mGpsHistoryDB.getByID(userID);
		mGpsHistoryDB.close();
		return mHistory;
	}
	public void updateAnonymous(String userID) {
		
		SportsHistory mHistory = getByID(userID);
		if(mHistory!=null){
			SportsHistory mHistory2 = getByID("anonymous");
			if(mHistory2!=null){
				// Each total is summed field by field. For example, sportsCount 3 plus 2 gives 5,
				// and sportsDistance 12.5 plus 4 gives 16.5.
				mHistory.sportsCount+=mHistory2.sportsCount;
				mHistory.sportsDistance+=mHistory2.sportsDistance;
				mHistory.sportsTime+=mHistory2.sportsTime;
				mHistory.walkTime+=mHistory2.walkTime;
				mHistory.walkDistance+=mHistory2.walkDistance;
				mHistory.runTime+=mHistory2.runTime;
				mHistory.runDistance+=mHistory2.runDistance;
				mHistory.ridingTime+=mHistory2.ridingTime;
				mHistory.ridingDistance+=mHistory2.ridingDistance;
	            mHistory.SkiingDistance+=mHistory2.SkiingDistance;
	            mHistory.SkiingTime+=mHistory2.SkiingTime;
	            mHistory.SkatingDistance+=mHistory2.SkatingDistance;
	            mHistory.SkatingTime+=mHistory2.SkatingTime;
	            mHistory.totalEnergy+=mHistory2.totalEnergy;
	            
	            // The merged totals are saved before the anonymous row is deleted, so an exception
	            // in Update leaves the anonymous row in place rather than losing it.
	            Update(mHistory);
	            deleteByUserID("anonymous");
			}
		}else{
			// When the user has no summary yet, the helper's updateAnonymous is called with the
			// user id instead of copying and deleting the anonymous row here.
			SportsHistory mHistory2 = getByID("anonymous");
			if(mHistory2!=null){
				mGpsHistoryDB.open();
				mGpsHistoryDB.updateAnonymous(userID);
				mGpsHistoryDB.close();
			}
		}
	}
	/**
	 * Looks the record up by its own userID first. A missing row is inserted, and an existing one
	 * is overwritten through the helper's Update.
	 */
	public void Update(SportsHistory mHistory) {
		SportsHistory mHistory2 = getByID(mHistory.userID);
		if(mHistory2==null){
			Insert(mHistory);
		}else{
			mGpsHistoryDB.open();
			mGpsHistoryDB.Update(mHistory);
			mGpsHistoryDB.close();
		}
	}


}

/*
 * Thin wrapper over SportCurrentDayDataDB that opens the database around each insert, each per-day
 * lookup by time and user id, and each history delete, then closes it.
 */
package com.lenovo.gps.dao;

import android.content.Context;

import com.lenovo.gps.bean.SportCurrentDayDataTable;
import com.lenovo.gps.db.SportCurrentDayDataDB;

public class SportDataCurrentDayDAO {
	private SportCurrentDayDataDB db;
	
	public SportDataCurrentDayDAO(Context context)
	{
		 db = new SportCurrentDayDataDB(context);
	}
	
	public long insert(SportCurrentDayDataTable mod){
		db.open();
		long count = db.insert(mod);
		db.close();
		return count;
	}
	
	public SportCurrentDayDataTable getCurrentDaySportData(String time , String userID)
	{
		db.open();
		SportCurrentDayDataTable mod = db.getCurrentDaySportData(time, userID);
		db.close();
		return mod;
	}

	/**
	 * Returns the number of rows SportCurrentDayDataDB reports as deleted for the given time.
	 */
	public int deleteHistoryData(String time)
	{
		db.open();
		int count = db.deleteHistoryData(time);
		db.close();
		return count;
	}
	
}

/*
 * Keeps one sport target per user id in SportTargetDB. changeSportTarget chooses between update
 * and insert depending on whether a target already exists for that user.
 */
package com.lenovo.gps.dao;

import android.content.Context;

import com.lenovo.gps.bean.SportTargetTable;
import com.lenovo.gps.db.SportTargetDB;

public class SportTargetDAO {
	
	private SportTargetDB db;
	
	/**
	 * Opened here as well as in each method, since changeSportTarget closes the database.
	 */
	public SportTargetDAO(Context context)
	{
		db = new SportTargetDB(context);
		db.open();
	}
	
	public long changeSportTarget(SportTargetTable mod)
	{
		db.open();
		// Only the update path assigns count, so an insert leaves the return value at 0.
		long count = 0;
		// Looks the target up through this DAO's own getSportTarget, which calls open on the
		// database again.
		SportTargetTable sportTarget = getSportTarget(mod.userid);
		if(sportTarget != null)
		{
			count = db.updateSportTarget(mod);
		}
		else
		{
			db.insert(mod);
		}
		db.close();
		return count;
	}
	
	public long insert(SportTargetTable mod)
	{
		db.open();
		long count = db.insert(mod);
		return count;
	}
	
	public SportTargetTable getSportTarget(String userid) {
		db.open();
		SportTargetTable mod = db.getSportTarget(userid);
		return mod;
	}
	
	public int updateSportTarget(SportTargetTable mod)
	{
		db.open();
		int count = db.updateSportTarget(mod);
		return count;
	}

}

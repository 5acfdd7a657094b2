/*
 * Gives per-workout access to the sports-record table: records are listed per user, fetched or
 * deleted by integer sports id, and updated for upload and share fields. Every method opens the
 * helper, makes one helper call and closes it. Only getLatestOne and getNotComplete guard their
 * call: they return null when the read throws and close the helper in a finally block.
 */
package com.lenovo.gps.dao;

import android.content.Context;

import com.lenovo.gps.bean.GPSTotal;
import com.lenovo.gps.db.GPSMainDB;

import java.util.List;

public class GPSMainDAO {
	private GPSMainDB mGpsMainDB;
	public GPSMainDAO(Context context){
		mGpsMainDB = new GPSMainDB(context);
	}
	
	
	public void Insert(GPSTotal gps){
		mGpsMainDB.open();
		mGpsMainDB.Insert(gps);
		mGpsMainDB.close();
	}
	
	
	public boolean deleteAll(){
		mGpsMainDB.open();
		boolean isDelete = mGpsMainDB.deleteAll();
		mGpsMainDB.close();
		return isDelete;
	}
	public void deleteByID(int sportId){
		mGpsMainDB.open();
		mGpsMainDB.deleteByID(sportId);
		mGpsMainDB.close();
	}
	
	public List<GPSTotal> getAll(String userID){
		mGpsMainDB.open();
		List<GPSTotal> list = mGpsMainDB.getAll(userID);
		mGpsMainDB.close();
		return list;
	}
	public GPSTotal getByID(int sportsID){
		mGpsMainDB.open();
		GPSTotal item = mGpsMainDB.getByID(sportsID);
		mGpsMainDB.close();
		return item;
	}
	public void updateAnonymous(String userID){
		mGpsMainDB.open();
		mGpsMainDB.updateAnonymous(userID);
		mGpsMainDB.close();
	}
	public void Update(int sportsid, String userID, int upLoad,String shareid){
		mGpsMainDB.open();
		mGpsMainDB.Update(sportsid, userID, upLoad,shareid);;
		mGpsMainDB.close();
	}
	/**
	 * Takes only a share id, with no sports id, and passes it straight to the helper's update.
	 */
	public void update(String shareid) {
		mGpsMainDB.open();
		mGpsMainDB.update(shareid);
		mGpsMainDB.close();
	}
	public void updateShare(int sportid, String shareid,int isshare) {
		mGpsMainDB.open();
		mGpsMainDB.updateShare(sportid, shareid,isshare);
		mGpsMainDB.close();
	}
	/**
	 * An exception from open or the read is swallowed and leaves item null, so a caller cannot
	 * tell a failed read from a null result returned by the helper.
	 */
	public GPSTotal getLatestOne(String userID){
		GPSTotal item = null;
		try {
			mGpsMainDB.open();
			item = mGpsMainDB.getLatestOne(userID);
		} catch (Exception e) {
		} finally {
			mGpsMainDB.close();
		}
		return item;
	}
	/**
	 * Uses the same guard as getLatestOne: any exception yields null, and the finally block still
	 * closes the helper.
	 */
	public GPSTotal getNotComplete(String userID){
		GPSTotal item = null;
		try {
			mGpsMainDB.open();
			item = mGpsMainDB.getNotComplete(userID);
		} catch (Exception e) {
		} finally {
			mGpsMainDB.close();
		}
		return item;
	}
}

/*
 * Has the same shape as the reminder access class, but for alarm-clock records: every data method
 * wraps one helper call in open() and close(), while the open, close and transaction methods are
 * bare pass-throughs for callers that batch work.
 */
package com.lenovo.gps.dao;

import android.content.Context;

import com.lenovo.gps.bean.AlarmClockObject;
import com.lenovo.gps.db.AlarmClockDB;

public class AlarmClockDAO {

	private AlarmClockDB mAlarmClockDB;
	public AlarmClockDAO(Context context) {
		mAlarmClockDB =  new AlarmClockDB(context);
	}
	public void open(){
		mAlarmClockDB.open();
	}
	public void close(){
		mAlarmClockDB.close();
	}
	/**
	 * Opens and closes around the single insert, so it still calls close() at the end even when a
	 * caller has already opened the helper.
	 */
	public void Insert(AlarmClockObject obj){
		mAlarmClockDB.open();
		mAlarmClockDB.Insert(obj);
		mAlarmClockDB.close();
	}
    public AlarmClockObject getByUserId(String userid){
    	mAlarmClockDB.open();
    	AlarmClockObject obj = mAlarmClockDB.getByUserID(userid);
    	// A missing or empty stored user id is replaced by the requested one, so the returned
    	// alarm record is tagged with the user asked for.
    	if(obj.user_id == null || obj.user_id.length() == 0){
    		obj.user_id = userid;
    	}
    	mAlarmClockDB.close();
    	return obj;
    }
    public boolean deleteByUserId(String userid){
    	mAlarmClockDB.open();
    	boolean isDelete = mAlarmClockDB.deleteByUserId(userid);
    	mAlarmClockDB.close();
    	return isDelete;

	}
    public boolean deleteAll(){
    	mAlarmClockDB.open();
    	boolean isDelete = mAlarmClockDB.deleteAll();
    	mAlarmClockDB.close();
    	return isDelete;
    }
    public void beginTransaction(){
    	mAlarmClockDB.beginTransaction();
    }
    public void setTransactionSuccessful(){
    	mAlarmClockDB.setTransactionSuccessful();
    }
    public void endTransaction(){
    	mAlarmClockDB.endTransaction();
    }
}

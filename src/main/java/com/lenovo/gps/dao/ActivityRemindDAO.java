/*
 * Wraps the activity-reminder database helper so that each data call opens the helper, runs one
 * operation and closes it again. Records are looked up and deleted by user id. The open, close and
 * transaction methods pass straight through, so a caller can hold the helper open across several
 * operations.
 */
package com.lenovo.gps.dao;

import android.content.Context;

import com.lenovo.gps.bean.ActivityRemindObject;
import com.lenovo.gps.db.ActivityRemindDB;

public class ActivityRemindDAO {

	private ActivityRemindDB mActivityRemindDB;
	public ActivityRemindDAO(Context context) {
		mActivityRemindDB =  new ActivityRemindDB(context);
	}
	public void open(){
		mActivityRemindDB.open();
	}
	public void close(){
		mActivityRemindDB.close();
	}
	public void Insert(ActivityRemindObject obj){
		mActivityRemindDB.open();
		mActivityRemindDB.Insert(obj);
		mActivityRemindDB.close();
	}
    public ActivityRemindObject getByUserId(String userid){
    	mActivityRemindDB.open();
    	ActivityRemindObject obj = mActivityRemindDB.getByUserID(userid);
    	// When the stored record comes back with a null or empty user id, the requested id is
    	// written onto it, so the returned object names the user it was asked for.
    	if(obj.user_id == null || obj.user_id.length() == 0){
    		obj.user_id = userid;
    	}
    	mActivityRemindDB.close();
    	return obj;
    }
    public boolean deleteByUserId(String userid){
    	mActivityRemindDB.open();
    	boolean isDelete = mActivityRemindDB.deleteByUserId(userid);
    	mActivityRemindDB.close();
    	return isDelete;

	}
    public boolean deleteAll(){
    	mActivityRemindDB.open();
    	boolean isDelete = mActivityRemindDB.deleteAll();
    	mActivityRemindDB.close();
    	return isDelete;
    }
    public void beginTransaction(){
    	mActivityRemindDB.beginTransaction();
    }
    public void setTransactionSuccessful(){
    	mActivityRemindDB.setTransactionSuccessful();
    }
    public void endTransaction(){
    	mActivityRemindDB.endTransaction();
    }
}

/*
 * Reads, stores and deletes track points grouped by an integer id through a database helper. Reads
 * and deletes open and close the helper on each call, but Insert does neither. Opening and closing
 * is left to the caller through open() and close(), and the transaction pass-throughs are
 * available to group many inserts.
 */
package com.lenovo.gps.dao;

import android.content.Context;

import com.lenovo.gps.bean.GPSPoint;
import com.lenovo.gps.db.GPSDetailDB;

import java.util.List;

public class GPSDetailDAO {
	private GPSDetailDB mGPSDetailDB;
	public GPSDetailDAO(Context context){
		mGPSDetailDB = new GPSDetailDB(context);
	}
	public void open(){
		mGPSDetailDB.open();
	}
	public void close(){
		mGPSDetailDB.close();
	}
	/**
	 * Does not open the helper itself. getById and both delete methods call close() when they
	 * finish, so they should not be mixed into the middle of a batch of inserts.
	 */
	public void Insert(GPSPoint gps){
		mGPSDetailDB.Insert(gps);
	}
	public List<GPSPoint> getById(int id){
		mGPSDetailDB.open();
		List<GPSPoint> list = mGPSDetailDB.getById(id);
		mGPSDetailDB.close();
		return list;
	}
	public boolean deleteById(int id){
		mGPSDetailDB.open();
		boolean isDelete = mGPSDetailDB.deleteById(id);
		mGPSDetailDB.close();
		return isDelete;
	}
	public boolean deleteAll(){
		mGPSDetailDB.open();
		boolean isDelete = mGPSDetailDB.deleteAll();
		mGPSDetailDB.close();
		return isDelete;
	}
	public void beginTransaction(){
		mGPSDetailDB.beginTransaction();
	}
	public void setTransactionSuccessful(){
		mGPSDetailDB.setTransactionSuccessful();
	}
	public void endTransaction(){
		mGPSDetailDB.endTransaction();
	}
}

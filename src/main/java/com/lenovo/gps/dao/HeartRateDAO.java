/*
 * Stores heart-rate samples per integer id and returns them either as a list of HeartRate objects
 * or as an Integer-to-Integer map built by the helper. Reads and deletes open and close the helper
 * on each call. Insert does not, and the open, close and transaction pass-throughs let a caller
 * write many samples under one open helper.
 */
package com.lenovo.gps.dao;

import android.content.Context;

import com.lenovo.gps.bean.HeartRate;
import com.lenovo.gps.db.HeartRateDB;

import java.util.HashMap;
import java.util.List;

public class HeartRateDAO {
	private HeartRateDB mHeartRateDB;
	public HeartRateDAO(Context context){
		mHeartRateDB = new HeartRateDB(context);
	}
	public void open(){
		mHeartRateDB.open();
	}
	public void close(){
		mHeartRateDB.close();
	}
	/**
	 * Does not open the helper itself. getById, getMapById and both deletes call close() when
	 * done, so they belong after a batch of inserts has finished.
	 */
	public void Insert(HeartRate heartRate){
		mHeartRateDB.Insert(heartRate);
	}

	public List<HeartRate> getById(int id){
		mHeartRateDB.open();
		List<HeartRate> list = mHeartRateDB.getById(id);
		mHeartRateDB.close();
		return list;
	}
	public HashMap<Integer,Integer> getMapById(int id){
		mHeartRateDB.open();
		HashMap<Integer,Integer> list = mHeartRateDB.getMapById(id);
		mHeartRateDB.close();
		return list;
	}
	public boolean deleteById(int id){
		mHeartRateDB.open();
		boolean isDelete = mHeartRateDB.deleteById(id);
		mHeartRateDB.close();
		return isDelete;
	}
	public boolean deleteAll(){
		mHeartRateDB.open();
		boolean isDelete = mHeartRateDB.deleteAll();
		mHeartRateDB.close();
		return isDelete;
	}
	public void beginTransaction(){
		mHeartRateDB.beginTransaction();
	}
	public void setTransactionSuccessful(){
		mHeartRateDB.setTransactionSuccessful();
	}
	public void endTransaction(){
		mHeartRateDB.endTransaction();
	}
}

/*
 * Handles per-mile split records for a workout id. getById reads the splits with its own open and
 * close, getMaxStepSpeed scans that list for the smallest useTime, and getMinUseTime asks the
 * helper directly. Insert leaves opening to the caller, who can use the open, close and
 * transaction pass-throughs around a batch.
 */
package com.lenovo.gps.dao;

import android.content.Context;

import com.lenovo.gps.bean.GPSMilePoint;
import com.lenovo.gps.db.MileUseTimeDB;

import java.util.List;

public class MileUseTimeDAO {
	private MileUseTimeDB mMileUseTimeDB;
	public MileUseTimeDAO(Context context){
		mMileUseTimeDB = new MileUseTimeDB(context);
	}
	public void open(){
		mMileUseTimeDB.open();
	}
	public void close(){
		mMileUseTimeDB.close();
	}
	public void Insert(GPSMilePoint milePoint){
		mMileUseTimeDB.Insert(milePoint);
	}

	public List<GPSMilePoint> getById(int id){
		mMileUseTimeDB.open();
		List<GPSMilePoint> list = mMileUseTimeDB.getById(id);
		mMileUseTimeDB.close();
		return list;
	}
	public long getMaxStepSpeed(int id){
       List<GPSMilePoint> milePoints = getById(id);
       // Stays 0 when the list is null or empty, so a result of 0 means no splits were found
       // rather than a real time.
       long speedPerStep =0;
       if(milePoints!=null){
           for(int i=0;i<milePoints.size();i++){
        	   // The first split seeds the minimum, and later splits replace it only when strictly
        	   // smaller. For example, useTimes 320, 300 and 310 give 300, and a tie keeps the
        	   // earlier value.
        	   if(i==0){
        		   speedPerStep = milePoints.get(i).useTime;
        	   }else{
        		   if(milePoints.get(i).useTime<speedPerStep){
        			   speedPerStep = milePoints.get(i).useTime; 
        		   }
        	   }
           }
       }
	   return speedPerStep;
	}
	
	public boolean deleteById(int id){
		mMileUseTimeDB.open();
		boolean isDelete = mMileUseTimeDB.deleteById(id);
		mMileUseTimeDB.close();
		return isDelete;
	}
	public boolean deleteAll(){
		mMileUseTimeDB.open();
		boolean isDelete = mMileUseTimeDB.deleteAll();
		mMileUseTimeDB.close();
		return isDelete;
	}
	/**
	 * Gets its value from the helper rather than from the list scan in getMaxStepSpeed.
	 */
	public int getMinUseTime(int sportsID){
		mMileUseTimeDB.open();
		int time = mMileUseTimeDB.getMinUseTime(sportsID);
		mMileUseTimeDB.close();
		return time;
	}
	public void beginTransaction(){
		mMileUseTimeDB.beginTransaction();
	}
	public void setTransactionSuccessful(){
		mMileUseTimeDB.setTransactionSuccessful();
	}
	public void endTransaction(){
		mMileUseTimeDB.endTransaction();
	}
}

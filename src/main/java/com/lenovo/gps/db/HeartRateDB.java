/*
 * Stores heart-rate samples in the heartrate table, each with a workout id, a time and a rate. It
 * reads the samples of one id back either as a time-ordered list or as a time-to-rate map. open()
 * must be called before use. The transaction methods forward to the same db handle, so a caller
 * can group many Insert calls into one transaction.
 */
package com.lenovo.gps.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lenovo.gps.bean.HeartRate;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class HeartRateDB extends DataBaseHelper {
	
	public static final String Column_ID="id";
	public static final String Column_Time="time";
	public static final String Column_HeartRate="heartrate";
	
	public static final String createTableSql = "create table  IF NOT EXISTS "
			+ "heartrate(" 
			+ Column_ID+" integer not null,"
			+ Column_Time+" integer not null,"
			+ Column_HeartRate+"  integer not null"
			+")";
	
	public static final String DATABASE_TABLE="heartrate";
	
	public static final String[] dispColumns={
		Column_ID,Column_Time,Column_HeartRate
	};
	
	private SQLiteDatabase db;
	
	public HeartRateDB(Context context) {
		super(context);
	}
	
	/**
	 * Follows SQLiteDatabase's rule: changes made after beginTransaction are committed by
	 * endTransaction only if setTransactionSuccessful was called in between; otherwise they are
	 * rolled back.
	 */
	public void beginTransaction(){
		db.beginTransaction();
	}
	public void setTransactionSuccessful(){
		db.setTransactionSuccessful();
	}
	public void endTransaction(){
		db.endTransaction();
	}
	@Override
	public synchronized void close(){
		closeDatabase();
		db=null;
	}

	@Override
	public synchronized void open(){
		if(db==null){
			db=getDatabase();
		}
	}
	
	public void Insert(HeartRate heartRateRecord){
		ContentValues initialValues=new ContentValues();
		initialValues.put(Column_ID, heartRateRecord.id);
		initialValues.put(Column_Time, heartRateRecord.time);
		initialValues.put(Column_HeartRate, heartRateRecord.rateCount);
		db.insert(DATABASE_TABLE, null, initialValues);
	}
	
	/**
	 * Returns the samples for id ordered by time, oldest first, or null when there are none. The
	 * quoted id matches through the column's integer affinity.
	 */
	public List<HeartRate> getById(int id)
	{
		List<HeartRate> heartRates =null;
		String where=Column_ID+" ='"+id+"'";
		Cursor c = db.query(DATABASE_TABLE, dispColumns, where, null, null, null,Column_Time+" ASC");
	
		if(c!=null)
		{
			if(c.moveToFirst())
			{
				heartRates = new ArrayList<HeartRate>(c.getCount());
				HeartRate curHeartRate;
				do{
					curHeartRate = new HeartRate();
					curHeartRate.id=c.getInt(c.getColumnIndex(Column_ID));
					curHeartRate.time = c.getLong(c.getColumnIndex(Column_Time));
					curHeartRate.rateCount = c.getInt(c.getColumnIndex(Column_HeartRate));
					heartRates.add(curHeartRate);
				}while(c.moveToNext());
			}
			c.close();
		}
		
		
		return heartRates;
	}
	/**
	 * Keys are the long time cast to int, so values beyond the int range wrap: a time of
	 * 4294967301 becomes key 5. When several rows give the same key, put keeps the one that comes
	 * last in time order. It returns null when the id has no samples.
	 */
	public HashMap<Integer, Integer> getMapById(int id)
	{
		HashMap<Integer, Integer> map =null;
		String where=Column_ID+" ='"+id+"'";
		Cursor c = db.query(DATABASE_TABLE, dispColumns, where, null, null, null,Column_Time+" ASC");
	
		if(c!=null)
		{
			if(c.moveToFirst())
			{
				map = new HashMap<Integer, Integer>(c.getCount());
				HeartRate curHeartRate;
				do{
					curHeartRate = new HeartRate();
					curHeartRate.id=c.getInt(c.getColumnIndex(Column_ID));
					curHeartRate.time = c.getLong(c.getColumnIndex(Column_Time));
					curHeartRate.rateCount = c.getInt(c.getColumnIndex(Column_HeartRate));
					map.put((int)curHeartRate.time, curHeartRate.rateCount);
				}while(c.moveToNext());
			}
			c.close();
		}
		
		
		return map;
	}
	/**
	 * Returns true when at least one sample of that id was removed.
	 */
	public boolean deleteById(int id){
		return db.delete(DATABASE_TABLE, Column_ID+"="+id, null)>0;
	}

	
	/**
	 * Empties the table for every id. It returns false when the table was already empty.
	 */
	public boolean deleteAll(){
		return db.delete(DATABASE_TABLE, null, null)>0;
	}

}

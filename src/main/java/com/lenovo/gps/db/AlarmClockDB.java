/*
 * Maps AlarmClockObject to rows of the alarmclock table, holding a SQLiteDatabase from
 * DataBaseHelper between open and close. Callers must call open before any insert, query, delete
 * or transaction method, because those use the db field directly. That field is null until open
 * runs, and null again after close.
 */
package com.lenovo.gps.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.lenovo.gps.bean.AlarmClockObject;

public class AlarmClockDB extends DataBaseHelper {

	public static final String DATABASE_TABLE = "alarmclock";
	public static final String Column_UserID = "user_id";
	public static final String Column_Switch_State = "switch_state";
	public static final String Column_Wakeup_Time = "wakeup_time";
	public static final String Column_Wakeup_Period = "wakeup_period";
	public static final String Column_Week_Day = "week_day";

	/**
	 * There is no primary key or unique constraint, so inserting twice for the same user_id stores
	 * two rows, and getByUserID then reads only one of them.
	 */
	public static final String createTableSql = "create table  IF NOT EXISTS alarmclock("
			+ "user_id  NVARCHAR(100) not null,"
			+ "switch_state integer not null,"
			+ "wakeup_period integer not null,"
			+ "wakeup_time   NVARCHAR(10)  not null,"
			+ "week_day  NVARCHAR(10))";

	private static final String TAG = AlarmClockDB.class.getName();

	public static final String[] dispColumns = new String[] { Column_UserID,Column_Switch_State,Column_Wakeup_Time,Column_Wakeup_Period,Column_Week_Day};
	private SQLiteDatabase db;

	public AlarmClockDB(Context context) {
		super(context);
	}

	/**
	 * Repeated calls keep the existing handle; only the first call after construction or after
	 * close fetches a new one.
	 */
	@Override
	public synchronized void open() {
		if (db == null)
			db = getDatabase();
	}

	/**
	 * These three calls pass straight to the held database and follow SQLiteDatabase's rules: each
	 * beginTransaction needs a matching endTransaction, and the work commits only if
	 * setTransactionSuccessful ran before it.
	 */
	public void beginTransaction() {
		db.beginTransaction();
	}

	public void setTransactionSuccessful() {
		db.setTransactionSuccessful();
	}

	public void endTransaction() {
		db.endTransaction();
	}

	public void Insert(AlarmClockObject alarmClockObject){

		ContentValues initialValues = new ContentValues();
		initialValues.put(Column_UserID,alarmClockObject.user_id);
		initialValues.put(Column_Switch_State,alarmClockObject.switch_state);
		initialValues.put(Column_Wakeup_Time,alarmClockObject.wakeup_time);
		initialValues.put(Column_Wakeup_Period,alarmClockObject.wakeup_period);
		initialValues.put(Column_Week_Day,alarmClockObject.week_day);
		db.insert(DATABASE_TABLE, null, initialValues);
		
	}
	
	
	/**
	 * Orders by user_id ascending and reads the first row; since the filter makes every row share
	 * that user_id, the order does not decide which duplicate comes first.
	 */
	public AlarmClockObject getByUserID(String userid) {
		Cursor c = db.query(DATABASE_TABLE, dispColumns, Column_UserID + " =?",
				new String[] { String.valueOf(userid) }, null, null, Column_UserID + " ASC");
		if (c == null) {
			Log.v(TAG, "record is 0");
			return null;

		} else {
			// Created before checking for rows, so a user with no alarm gets an object with
			// default field values rather than null.
			AlarmClockObject alarmClockObject = new AlarmClockObject();
			if (c.moveToFirst()) {
				alarmClockObject.user_id = c.getString(c
						.getColumnIndex(Column_UserID));
				
				alarmClockObject.switch_state = c.getInt(c
						.getColumnIndex(Column_Switch_State));
				alarmClockObject.wakeup_time = c.getString(c
						.getColumnIndex(Column_Wakeup_Time));

				alarmClockObject.wakeup_period = c.getInt(c
						.getColumnIndex(Column_Wakeup_Period));
				
				alarmClockObject.week_day = c.getString(c
						.getColumnIndex(Column_Week_Day));
			}
			// The cursor is closed on both the found and the empty path before returning.
			c.close();
			return alarmClockObject;

		}
	}	
	
	public boolean deleteByUserId(String user_id) {
		// True when at least one row for the user was removed.
		return db.delete(DATABASE_TABLE, Column_UserID + "=?", new String[] { String.valueOf(user_id) }) > 0;
	}
	
	public boolean deleteAll() {
		return db.delete(DATABASE_TABLE, null, null) > 0;
	}
	
	@Override
	public synchronized void close() {
		closeDatabase();
		// Clearing the field makes the next open fetch a database again from DataBaseHelper.
		db = null;
	}
}

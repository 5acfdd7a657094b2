/*
 * Reads and writes reminder rows through one database handle that open() fetches and close()
 * clears. Call open() first: Insert, the query, the deletes and the transaction methods all use
 * the handle directly, so before open() they throw NullPointerException. close() releases the
 * helper's database and nulls the handle, so a later open() fetches it again. getByUserID reads
 * only the first matching row, while deleteByUserId removes every row of that user. The
 * transaction methods pass straight to the handle, so a caller can group several inserts.
 */
package com.lenovo.gps.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.lenovo.gps.bean.ActivityRemindObject;

/**
 * The activityremind table (created by DataBaseHelper): one activity reminder per user. Like
 * alarmclock it has no key, so each Insert for a user adds another row.
 */
public class ActivityRemindDB extends DataBaseHelper {

	public static final String DATABASE_TABLE = "activityremind";
	public static final String Column_UserID = "user_id";
	public static final String Column_Switch_State = "switch_state";
	public static final String Column_Interval = "interval";
	public static final String Column_Begin_Time = "begin_time";
	public static final String Column_End_Time = "end_time";
	public static final String Column_Week_Day = "week_day";

	private static final String TAG = ActivityRemindDB.class.getName();

	/**
	 * Columns the query returns; getByUserID finds each by name, so their order here does not
	 * matter.
	 */
	public static final String[] dispColumns = new String[] { Column_UserID, Column_Switch_State, Column_Interval,
			Column_Begin_Time, Column_End_Time, Column_Week_Day };
	private SQLiteDatabase db;

	public ActivityRemindDB(Context context) {
		super(context);
	}

	@Override
	public synchronized void open() {
		// Because of the null check, repeated open() calls keep the same handle.
		if (db == null)
			db = getDatabase();
	}

	public void beginTransaction() {
		db.beginTransaction();
	}

	public void setTransactionSuccessful() {
		db.setTransactionSuccessful();
	}

	public void endTransaction() {
		db.endTransaction();
	}

	public void Insert(ActivityRemindObject obj) {
		ContentValues initialValues = new ContentValues();
		initialValues.put(Column_UserID, obj.user_id);
		initialValues.put(Column_Switch_State, obj.switch_state);
		initialValues.put(Column_Interval, obj.interval);
		initialValues.put(Column_Begin_Time, obj.begin_time);
		initialValues.put(Column_End_Time, obj.end_time);
		initialValues.put(Column_Week_Day, obj.week_day);
		db.insert(DATABASE_TABLE, null, initialValues);
	}

	/**
	 * Never null: with no row for the user the object keeps its defaults and an empty user_id.
	 */
	public ActivityRemindObject getByUserID(String userid) {
		ActivityRemindObject obj = new ActivityRemindObject();
		// Every returned row has the same user_id, so this order picks no particular row; only the
		// first row is read below.
		Cursor c = db.query(DATABASE_TABLE, dispColumns, Column_UserID + " =?",
				new String[] { String.valueOf(userid) }, null, null, Column_UserID + " ASC");
		if (c == null) {
			Log.v(TAG, "record is 0");
			return obj;
		}
		if (c.moveToFirst()) {
			obj.user_id = c.getString(c.getColumnIndex(Column_UserID));
			obj.switch_state = c.getInt(c.getColumnIndex(Column_Switch_State));
			obj.interval = c.getInt(c.getColumnIndex(Column_Interval));
			obj.begin_time = c.getString(c.getColumnIndex(Column_Begin_Time));
			obj.end_time = c.getString(c.getColumnIndex(Column_End_Time));
			obj.week_day = c.getString(c.getColumnIndex(Column_Week_Day));
		}
		c.close();
		return obj;
	}

	public boolean deleteByUserId(String user_id) {
		// True only if at least one row went, so false for a user with no rows; String.valueOf
		// turns a null id into the text "null".
		return db.delete(DATABASE_TABLE, Column_UserID + "=?", new String[] { String.valueOf(user_id) }) > 0;
	}

	public boolean deleteAll() {
		// A null where clause removes the rows of all users.
		return db.delete(DATABASE_TABLE, null, null) > 0;
	}

	@Override
	public synchronized void close() {
		closeDatabase();
		db = null;
	}
}

/*
 * Gives thin access to the pedometerinfo table, where each row records steps, calorie, distance
 * and detail for a user at a given day and hour. Rows are built and read by the caller: insert
 * takes prepared ContentValues and query returns the raw Cursor, which the caller must close.
 * open() must be called first to set the handle.
 */
package com.lenovo.gps.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class PedometerInfoDB extends DataBaseHelper {
	public static final String DATABASE_TABLE = "pedometerinfo";
	
	// column names
	public static final String Column_ID = "id";
	public static final String DAY = "day";
	public static final String HOUR = "hour";
	public static final String DATETIME = "datetime";
	public static final String TENMINUTESID = "tenMinutesId";
	public static final String TIME = "time";
	public static final String STEPS = "steps";
	public static final String CALORIE = "calorie";
	public static final String DISTANCE = "distance";
	public static final String DETAIL = "daydetiail";
	public static final String USERNAME = "username";
	public static final String ISUPLOAD = "isupload";
	
	/**
	 * day is a TEXT column, so sorting follows string comparison of the stored day values.
	 */
	public static final String DEFAULT_SORT_ORDER = DAY + " DESC ";
	public static final String ASC_SORT_ORDER = DAY + " ASC";
	private final String[] dispColumns = new String[] {Column_ID, DAY, HOUR, DATETIME, TIME, STEPS, CALORIE, DISTANCE, DETAIL, USERNAME, ISUPLOAD, TENMINUTESID};
	private SQLiteDatabase db;
	/**
	 * This statement lacks IF NOT EXISTS, so running it against a database that already has the
	 * table throws.
	 */
	public static final String createTableSql =
			"CREATE TABLE " + DATABASE_TABLE + " (" 
			+ Column_ID + " INTEGER PRIMARY KEY,"
			+ DAY + " TEXT,"
			+ HOUR + " INTEGER,"
			+ DATETIME + " TEXT,"
			+ TENMINUTESID + " INTEGER,"
			+ TIME + " TEXT," 
			+ STEPS + " INTEGER,"
			+ CALORIE+ " INTEGER,"
			+ DISTANCE + " INTEGER,"
			+ ISUPLOAD + " INTEGER,"
			+ DETAIL + " TEXT,"
			+ USERNAME + " TEXT" + ");";

	public PedometerInfoDB(Context context) {
		super(context);
	}
	public synchronized void open(){
		if(db == null){
			db = getDatabase();
		}
	}
	public synchronized void close(){
		closeDatabase();
		db = null;
	}
	
	/**
	 * The where text is passed with no arguments, so any values must be written into it. A null
	 * where deletes every row.
	 */
	public int delete(String where) {
		return db.delete(DATABASE_TABLE, where, null);
	}
	public long insert(ContentValues values) {
		return db.insert(DATABASE_TABLE, null, values);
	}
	/**
	 * whereArgs bind the ? marks in where, in order. sort may be DEFAULT_SORT_ORDER,
	 * ASC_SORT_ORDER or null.
	 */
	public Cursor query(String where, String[] whereArgs, String sort) {
		return db.query(DATABASE_TABLE, dispColumns, where, whereArgs, null, null, sort);
	}
	
	public int update(ContentValues values, String where, String[] whereArgs) {
		return db.update(DATABASE_TABLE, values, where, whereArgs);
	}
}

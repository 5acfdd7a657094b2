/*
 * Stores push service credentials in the baidupush table: an access token, a refresh token, a time
 * and an expiry value. It follows the same lifecycle as AlarmClockDB: open obtains the
 * SQLiteDatabase once, every read, write and transaction call uses it, and close releases it and
 * clears the field.
 */
package com.lenovo.gps.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.lenovo.gps.bean.BaiduPush;

public class BaiduPushDB extends DataBaseHelper {

	public static final String DATABASE_TABLE = "baidupush";
	public static final String Column_Access_Token = "access_token";
	public static final String Column_Refresh_Token = "refresh_token";
	public static final String Column_Time = "time";
	public static final String Column_Expires_In = "expires_in";

	/**
	 * The time and expires_in columns are integers and are read back as long in getAll.
	 */
	public static final String createTableSql = "create table  IF NOT EXISTS baidupush("
			+ "access_token  NVARCHAR(200) not null,"
			+ "refresh_token NVARCHAR(200) not null,"
			+ "time  integer not null,"
			+ "expires_in  integer not null)";

	private static final String TAG = BaiduPushDB.class.getName();
	public static final String[] dispColumns = new String[] {
			Column_Access_Token, Column_Refresh_Token, Column_Time,
			Column_Expires_In };
	private SQLiteDatabase db;

	public BaiduPushDB(Context context) {
		super(context);
	}

	@Override
	public synchronized void open() {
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

	/**
	 * Appends a row without removing earlier ones; getAll reads only the first row its query
	 * returns.
	 */
	public void Insert(BaiduPush baiduPush) {

		ContentValues initialValues = new ContentValues();
		initialValues.put(Column_Access_Token, baiduPush.access_token);
		initialValues.put(Column_Refresh_Token, baiduPush.refresh_token);
		initialValues.put(Column_Time, baiduPush.time);
		initialValues.put(Column_Expires_In, baiduPush.expires_in);
		db.insert(DATABASE_TABLE, null, initialValues);

	}

	/**
	 * Queries with no filter and no order, so if several rows exist, this query does not decide
	 * which one moveToFirst lands on.
	 */
	public BaiduPush getAll() {
		Cursor c = db.query(DATABASE_TABLE, dispColumns, null, null, null, null,
				null);
		if (c == null) {
			Log.v(TAG, "record is 0");
			return null;

		} else {
			// Built before checking for rows, so an empty table yields a BaiduPush with default
			// fields instead of null.
			BaiduPush baiduPush = new BaiduPush();
			if (c.moveToFirst()) {
				baiduPush.access_token = c.getString(c
						.getColumnIndex(Column_Access_Token));
				baiduPush.refresh_token = c.getString(c
						.getColumnIndex(Column_Refresh_Token));
				baiduPush.time = c.getLong(c.getColumnIndex(Column_Time));
				baiduPush.expires_in = c.getLong(c
						.getColumnIndex(Column_Expires_In));
			}
			c.close();
			return baiduPush;

		}
	}

	/**
	 * Returns true only if at least one row existed and was removed.
	 */
	public boolean deleteAll() {
		return db.delete(DATABASE_TABLE, null, null) > 0;
	}

	@Override
	public synchronized void close() {
		closeDatabase();
		db = null;
	}
}

/*
 * Keeps per-segment timing records for a replay, keyed by a replay id that is not unique: many
 * rows share one id and are ordered by timeindex. Callers open() first to bind the database
 * handle, then insert rows, read them back by id, ask for the smallest usetime, or delete. The
 * transaction methods pass straight to the handle, so a caller can wrap many Insert calls in one
 * transaction. The order is begin, mark successful, then end; without the mark, endTransaction
 * rolls the inserts back.
 */
package com.lenovo.gps.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.lenovo.gps.bean.GPSMilePoint;

import java.util.ArrayList;
import java.util.List;

public class MileUseTimeDB extends DataBaseHelper {
	/**
	 * This is not a primary key; every record of one replay carries the same id.
	 */
	public static final String Column_ID = "id";
	public static final String Column_Index = "timeindex";
	public static final String COLUMN_UseTime = "usetime";
	public static final String Column_TotalUseTime = "totalusetime";
	public static final String Column_AtLineIndexPre = "atlineindexpre";
	public static final String Column_AtLineIndexNext = "atlineindexnext";
	public static final String Column_AtLocation = "atlocation";
	public static final String DATABASE_TABLE = "mileusetime";

	public static final String createTableSql = "create table  IF NOT EXISTS "
		+ DATABASE_TABLE
		+ "("
		+ Column_ID
		+ " integer not null,"
		+ Column_Index
		+ " integer not null,"
		+ COLUMN_UseTime
		+ "  integer not null,"
		+ Column_TotalUseTime
		+ " integer not null,"
		+ Column_AtLineIndexPre
		+ "  integer not null,"
		+ Column_AtLineIndexNext
		+ "  integer not null,"
		+ Column_AtLocation + " NVARCHAR(200))";

	public static final String[] dispColumns = new String[] { Column_ID,
			Column_Index, COLUMN_UseTime, Column_TotalUseTime,
			Column_AtLineIndexPre, Column_AtLineIndexNext, Column_AtLocation };
	private SQLiteDatabase db;
	private final static String TAG = MileUseTimeDB.class.getName();

	public MileUseTimeDB(Context context) {
		super(context);
	}

	public synchronized void open() {
		if (db == null) {
			db = getDatabase();
		}
	}

	public synchronized void close() {
		closeDatabase();
		db = null;
	}

	/**
	 * Each call must be matched by endTransaction on the same handle, or the transaction stays
	 * open.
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

	/**
	 * 向回放表中插入一条用时记录
	 * 
	 * @param mod
	 */
	public void Insert(GPSMilePoint mod) {
		ContentValues initialValues = new ContentValues();
		initialValues.put(Column_ID, mod.id);
		initialValues.put(Column_Index, mod.index);
		initialValues.put(COLUMN_UseTime, mod.useTime);
		initialValues.put(Column_TotalUseTime, mod.totalUseTime);
		initialValues.put(Column_AtLineIndexPre, mod.atLineIndexPre);
		initialValues.put(Column_AtLineIndexNext, mod.atLineIndexNext);
		initialValues.put(Column_AtLocation, mod.atLocation);
		// The return value of insert is dropped, so a failed insert does not reach the caller.
		db.insert(DATABASE_TABLE, null, initialValues);
	}

	public List<GPSMilePoint> getById(int id) {
		List<GPSMilePoint> lst = null;
		// Returns null, not an empty list, when no rows match. Rows are sorted by timeindex, so
		// the list follows segment order.
		Cursor c = db.query(DATABASE_TABLE, dispColumns, Column_ID + " = " + id,
				null, null, null, Column_Index + " ASC");
		if (c == null) {
			Log.v(TAG, "record is 0");
		} else {
			if (c.moveToFirst()) {
				// The list is sized to the cursor's row count, so it does not grow while rows are
				// copied.
				lst = new ArrayList<GPSMilePoint>(c.getCount());
				do {
					GPSMilePoint mod = new GPSMilePoint();
					mod.id = c.getInt(c.getColumnIndex(Column_ID));
					mod.index = c.getInt(c.getColumnIndex(Column_Index));
					// Times are read as long. SQLite integer columns hold up to 64 bits, so large
					// millisecond totals fit.
					mod.useTime = c.getLong(c.getColumnIndex(COLUMN_UseTime));
					mod.totalUseTime = c.getLong(c.getColumnIndex(Column_TotalUseTime));
					mod.atLineIndexPre = c.getInt(c.getColumnIndex(Column_AtLineIndexPre));
					mod.atLineIndexNext = c.getInt(c.getColumnIndex(Column_AtLineIndexNext));
					mod.atLocation = c.getString(c.getColumnIndex(Column_AtLocation));
					lst.add(mod);
				} while (c.moveToNext());
			}
			c.close();
		}
		return lst;
	}

	/**
	 * 取得最短用时
	 * 
	 * @param id
	 *            回放ID
	 * 
	 * @return
	 */
	public int getMinUseTime(int id) {
		// An aggregate with no grouping returns exactly one row, so moveToFirst succeeds even when
		// the id has no records. The minimum is then read as an int, although useTime is read as a
		// long elsewhere.
		Cursor c = db.query(DATABASE_TABLE, new String[] { "min("
				+ COLUMN_UseTime + ")" }, Column_ID + " = " + id, null, null,
				null, null);
		int tempMinTime = 0;
		if (c != null) {
			c.moveToFirst();
			tempMinTime = c.getInt(0);
			c.close();
		}
		return tempMinTime;
	}

	/**
	 * 删除回放数据
	 * 
	 * @param id
	 * @return
	 */
	public boolean deleteById(int id) {
		// Returns true only when at least one row was removed; deleting 0 rows gives false.
		return db.delete(DATABASE_TABLE, Column_ID + "=" + id, null) > 0;
	}

	/**
	 * 将所有数据删除
	 * 
	 * @return
	 */
	public boolean deleteAll() {
		// A null where clause removes every row in the table.
		return db.delete(DATABASE_TABLE, null, null) > 0;
	}
}

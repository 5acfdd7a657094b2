/*
 * Stores and reads the per-point track rows of the gpsdetail table, whose create statement
 * DataBaseHelper.onCreate also runs. A caller first calls open, which caches the shared connection
 * from getDatabase in the db field. Every other method uses that field directly, so calling them
 * before open throws a NullPointerException. Insert writes one GPSPoint per row, getById reads
 * back all points with one id ordered by time from start, and the transaction wrappers let a
 * caller batch many inserts. close releases the shared connection and clears the cached field.
 */
package com.lenovo.gps.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.lenovo.gps.bean.GPSPoint;

import java.util.ArrayList;
import java.util.List;

public class GPSDetailDB extends DataBaseHelper {
	/**
	 * The id column groups points: the table has no unique key, so many rows share one id.
	 */
	public static final String DATABASE_TABLE = "gpsdetail";
	public static final String Column_ID = "id";
	public static final String Column_Latitude = "latitude";
	public static final String Column_Longitude = "longitude";
	public static final String Column_altitude = "altitude";
	public static final String Column_TOPreviousSpeed = "topreviousspeed";
	public static final String Column_ToPreviousDistance = "topreviousdistance";
	public static final String Column_ToStartDistance = "tostartdistance";
	public static final String Column_ToPreviousCostTime = "topreviouscostTime";
	public static final String Column_ToStartCostTime = "tostartcostTime";
	public static final String Column_ToPreviousEnergy = "topreviousenergy";
	public static final String Column_PointFlag = "pointflag";

	private static final String TAG = GPSDetailDB.class.getName();

	/**
	 * Every column is NOT NULL with no default, so Insert must put a value for each of the eleven
	 * columns.
	 */
	public static final String createTableSql = "create table  IF NOT EXISTS "
			+ DATABASE_TABLE + "(" + Column_ID + " integer not null,"
			+ Column_Latitude + " real not null," + Column_Longitude
			+ " real not null," + Column_altitude + " real not null,"
			+ Column_TOPreviousSpeed + " real not null,"
			+ Column_ToPreviousDistance + " real not null,"
			+ Column_ToPreviousCostTime + " integer not null,"
			+ Column_ToStartDistance + " real not null,"
			+ Column_ToStartCostTime + " integer not null," + Column_ToPreviousEnergy
			+ "  real not null," + Column_PointFlag + " integer not null)";

	/**
	 * These columns are listed in a different order from the table, which is harmless because
	 * getById looks each value up by name.
	 */
	public static final String[] dispColumns = new String[] { Column_ID,
			Column_Latitude, Column_Longitude, Column_altitude,
			Column_TOPreviousSpeed, Column_ToPreviousDistance,
			Column_ToPreviousCostTime, 
			Column_ToStartCostTime,Column_ToStartDistance,
			Column_ToPreviousEnergy, Column_PointFlag };

	/**
	 * Per-instance copy of the shared connection; it stays set until close, so open fetches only
	 * when it is null.
	 */
	private SQLiteDatabase db;

	public GPSDetailDB(Context context) {
		super(context);
	}

	/** 打开数据库 */
	@Override
	public synchronized void open()  {
		if(db==null)
		    db = this.getDatabase();
	}

	/** 开始事务 */
	public void beginTransaction() {
		// Calls that wrap many Insert calls here and call setTransactionSuccessful before
		// endTransaction commit them together; ending without it rolls them back.
		db.beginTransaction();
	}

	/** 事务成功 */
	public void setTransactionSuccessful() {
		db.setTransactionSuccessful();
	}

	/** 结束事务 */
	public void endTransaction() {
		db.endTransaction();
	}

	/**
	 * 插入一条轨迹点数据
	 * 
	 * @param gps
	 */
	public void Insert(GPSPoint gps) {

		ContentValues initialValues = new ContentValues();
		initialValues.put(Column_ID, gps.id);
		initialValues.put(Column_Latitude, gps.latitude);
		initialValues.put(Column_Longitude, gps.longitude);
		initialValues.put(Column_altitude, gps.altitude);
		initialValues.put(Column_TOPreviousSpeed, gps.topreviousspeed);
		initialValues.put(Column_ToPreviousDistance, gps.topreviousdistance);
		initialValues.put(Column_ToPreviousCostTime, gps.topreviouscostTime);
		initialValues.put(Column_ToPreviousEnergy, gps.topreviousenergy);
		initialValues.put(Column_ToStartDistance, gps.tostartdistance);
		initialValues.put(Column_ToStartCostTime, gps.tostartcostTime);
		initialValues.put(Column_PointFlag, gps.pointflag);
		// Nothing in the table is unique, so each call adds one row, even for a point already
		// stored.
		db.insert(DATABASE_TABLE, null, initialValues);

	}

	/**
	 * 按id查询轨迹点，按距起点用时升序排列
	 * 
	 * @param id
	 * @return 轨迹点列表，没有记录时为null
	 */
	public List<GPSPoint> getById(int id) {

		List<GPSPoint> gpsDetails = null;
		// Example: id 12 gives the selection id ='12'. SQLite's affinity rules compare the quoted
		// text as a number against the integer column, so it matches rows with id 12. The points
		// come back sorted by elapsed time from start, ascending.
		Cursor c = db.query(DATABASE_TABLE, dispColumns, Column_ID + " ='"
				+ id + "'", null, null, null, Column_ToStartCostTime + " ASC");

		if (c == null) {
			Log.v(TAG, "record is 0");
		} else {

			// An empty result leaves gpsDetails null rather than an empty list, so callers must
			// test for null.
			if (c.moveToFirst()) {
				gpsDetails = new ArrayList<GPSPoint>(c.getCount());
				do {
					GPSPoint gps = new GPSPoint();
					gps.id = c.getInt(c.getColumnIndex(Column_ID));
					// Latitude and longitude are read as double, while the other real columns are
					// read as float.
					gps.latitude = c.getDouble(c.getColumnIndex(Column_Latitude));
					gps.longitude = c
							.getDouble(c.getColumnIndex(Column_Longitude));
					gps.altitude = c.getFloat(c.getColumnIndex(Column_altitude));
					gps.topreviousspeed = c.getFloat(c
							.getColumnIndex(Column_TOPreviousSpeed));
					gps.topreviousdistance = c.getFloat(c
							.getColumnIndex(Column_ToPreviousDistance));
					gps.topreviouscostTime = c.getInt(c
							.getColumnIndex(Column_ToPreviousCostTime));
					gps.topreviousenergy = c.getFloat(c
							.getColumnIndex(Column_ToPreviousEnergy));
					gps.tostartcostTime = c.getInt(c
							.getColumnIndex(Column_ToStartCostTime));
					gps.tostartdistance = c.getFloat(c
							.getColumnIndex(Column_ToStartDistance));

					gps.pointflag = c.getInt(c.getColumnIndex(Column_PointFlag));
					gpsDetails.add(gps);
				} while (c.moveToNext());
			}
			c.close();
		}

		return gpsDetails;
	}

	/**
	 * 按id删除轨迹点
	 * 
	 * @param id
	 *            编号
	 * @return true if deleted, false otherwise
	 */
	public boolean deleteById(int id) {

		// Returns true when at least one point with this id was removed, and false when none
		// existed.
		return db.delete(DATABASE_TABLE, Column_ID + "=" + id, null) > 0;
	}

	public boolean deleteAll() {

		return db.delete(DATABASE_TABLE, null, null) > 0;
	}

	/** 关闭 */
	@Override
	public synchronized void close() {
		// If another thread holds the connection's lock, closeDatabase leaves it open, but the
		// field is cleared anyway. The next open then picks up that same connection through
		// getDatabase.
		closeDatabase();
		db = null;
	}

}

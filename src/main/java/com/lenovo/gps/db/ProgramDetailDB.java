/*
 * Stores the day-by-day items of training programs, one row per week and day of a program for a
 * user, with an autoincrement itemid as the key. Items are inserted after open(), optionally
 * inside a caller-managed transaction. They are read back in week and day order by program, by
 * week, or as the first pending item. Progress lives in isover: setTodayOver marks one item,
 * setAllDayInit resets them, and isAllOver reports whether no item is still at 0. Every query,
 * update and delete filters by both program id and the bound user id.
 */
package com.lenovo.gps.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.lenovo.gps.bean.ProgramItem;
import com.lenovo.gps.bean.ProgramWeek;

import java.util.ArrayList;
import java.util.List;

public class ProgramDetailDB extends DataBaseHelper {
	public static final String DATABASE_TABLE = "programdetail";
	public static final String COLUMN_ItemID = "itemid";
	public static final String Column_ID = "id";
	public static final String Column_UserID = "userid";
	public static final String Column_Week = "week";
	public static final String Column_Day = "day";
	public static final String Column_Json = "json";
	public static final String Column_IsOver = "isover";
	public static final String Column_Decription = "decription";

	/**
	 * itemid is the only key; id, week and day may repeat across rows and users.
	 */
	public static final String createTableSql = "create table  IF NOT EXISTS "
		+ DATABASE_TABLE
		+ "(" + Column_UserID + " NVARCHAR(200) not null,"
		+ COLUMN_ItemID + "  integer PRIMARY KEY autoincrement,"
		+ Column_ID + " integer not null,"
		+ Column_Week + " integer not null,"
		+ Column_Day + " integer not null,"
		+ Column_Json + " NVARCHAR(2000)  not null,"
		+ Column_IsOver + " integer not null,"
		+ Column_Decription + " NVARCHAR(1000)  not null)";

	public static final String[] dispColumns = new String[] { Column_UserID,
			COLUMN_ItemID, Column_ID, Column_Week, Column_Day, Column_Json,
			Column_IsOver, Column_Decription };
	private SQLiteDatabase db;
	private final static String TAG = ProgramDetailDB.class.getName();

	public ProgramDetailDB(Context context) {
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
	 * 插入一条新计划
	 * 
	 * @param mod
	 */
	public void insert(ProgramItem mod) {
		ContentValues initialValues = new ContentValues();
		initialValues.put(Column_UserID, mod.userid);
		initialValues.put(Column_ID, mod.id);
		initialValues.put(Column_Week, mod.week);
		initialValues.put(Column_Day, mod.day);
		initialValues.put(Column_Json, mod.json);
		initialValues.put(Column_IsOver, mod.isOver);
		initialValues.put(Column_Decription, mod.description);

		// itemid is omitted so SQLite assigns the next autoincrement value. The new id is not
		// returned to the caller.
		db.insert(DATABASE_TABLE, null, initialValues);
	}

	/**
	 * 按计划ID删除计划，删除所有
	 * 
	 * @param id
	 */
	public void deleteByID(String userId, int id) {
		// Removes every day of the program for that user. The user id is bound as an argument,
		// while the int id is written into the text.
		db.delete(DATABASE_TABLE, Column_ID + "=" + id + " and "
				+ Column_UserID + " = ?", new String[] { String.valueOf(userId) });
	}

	/**
	 * 按计划ID查询计划，去除是休息的,查询得到第一条没有完成的计划
	 * 
	 * @param id
	 * @return
	 */
	public ProgramItem getTodayItem(String userId, int id) {
		ProgramItem proInfo = null;
		Cursor c = db.query(DATABASE_TABLE, dispColumns, Column_ID + " = "
				+ id + " and " + Column_UserID + " = ?",
				new String[] { String.valueOf(userId) },
				null, null, Column_Week + " ASC," + Column_Day + " ASC");
		if (c == null) {
			Log.v(TAG, "record is 0");
		} else {
			// Created before any row is read, so whenever the cursor is non-null the caller gets a
			// non-null item. If there are no rows, its fields keep their defaults.
			proInfo = new ProgramItem();

			if (c.moveToFirst()) {
				// Walks rows in week-then-day order and stops at the first whose description
				// differs from the escaped literal and whose isover is 0. Example: rows (1,1) with
				// isover 1, (1,2) holding that literal, and (1,3) with isover 0 return (1,3). If
				// every row meets the skip test, the loop ends on the last row and returns that
				// row.
				do {
					proInfo.itemid = c.getInt(c
							.getColumnIndex(COLUMN_ItemID));
					proInfo.userid = c.getString(c
							.getColumnIndex(Column_UserID));
					proInfo.id = c.getInt(c.getColumnIndex(Column_ID));
					proInfo.week = c.getInt(c.getColumnIndex(Column_Week));
					proInfo.day = c.getInt(c.getColumnIndex(Column_Day));
					proInfo.json = c.getString(c.getColumnIndex(Column_Json));
					proInfo.isOver = c.getInt(c.getColumnIndex(Column_IsOver));
					// The description column is declared not null, which keeps the equals call in
					// the loop test away from a null value.
					proInfo.description = c.getString(c
							.getColumnIndex(Column_Decription));
				} while ((proInfo.description.equals("\u4f11\u606f") || proInfo.isOver != 0)
						&& c.moveToNext());
			}
			c.close();
		}
		return proInfo;
	}

	/**
	 * 按计划ID查询计划
	 * 
	 * @param id
	 * @return
	 */
	public List<ProgramItem> getById(String userId, int id) {
		List<ProgramItem> lst = null;
		// Returns null when the user has no rows for this program; otherwise it returns all days
		// in week-then-day order.
		Cursor c = db.query(DATABASE_TABLE, dispColumns, Column_ID + " = "
				+ id + " and " + Column_UserID + " = ?",
				new String[] { String.valueOf(userId) },
				null, null, Column_Week + " ASC," + Column_Day + " ASC");
		if (c == null) {
			Log.v(TAG, "record is 0");
		} else {
			if (c.moveToFirst()) {
				lst = new ArrayList<ProgramItem>();
				do {
					ProgramItem proInfo = new ProgramItem();
					proInfo.userid = c.getString(c
							.getColumnIndex(Column_UserID));
					proInfo.id = c.getInt(c.getColumnIndex(Column_ID));
					proInfo.itemid = c.getInt(c
							.getColumnIndex(COLUMN_ItemID));
					proInfo.week = c.getInt(c.getColumnIndex(Column_Week));
					proInfo.day = c.getInt(c.getColumnIndex(Column_Day));
					proInfo.json = c.getString(c.getColumnIndex(Column_Json));
					proInfo.isOver = c.getInt(c.getColumnIndex(Column_IsOver));
					proInfo.description = c.getString(c
							.getColumnIndex(Column_Decription));

					lst.add(proInfo);
				} while (c.moveToNext());
			}
			c.close();
		}
		return lst;
	}

	/**
	 * 按计划ID、周数查询计划
	 * 
	 * @param week
	 * @return
	 */
	public List<ProgramItem> getProgramByWeek(ProgramWeek week) {
		List<ProgramItem> lst = null;
		// Narrows getById to a single week. Every row shares that week, so only the day order
		// affects the result.
		Cursor c = db.query(DATABASE_TABLE, dispColumns, Column_ID + " = "
				+ week.id + " and " + Column_Week + " = " + week.week
				+ " and " + Column_UserID + " = ?",
				new String[] { String.valueOf(week.userid) },
				null, null, Column_Week + " ASC," + Column_Day + " ASC");
		if (c == null) {
			Log.v(TAG, "record is 0");
		} else {
			if (c.moveToFirst()) {
				lst = new ArrayList<ProgramItem>();
				do {
					ProgramItem proInfo = new ProgramItem();
					proInfo.userid = c.getString(c
							.getColumnIndex(Column_UserID));
					proInfo.id = c.getInt(c.getColumnIndex(Column_ID));
					proInfo.itemid = c.getInt(c
							.getColumnIndex(COLUMN_ItemID));
					proInfo.week = c.getInt(c.getColumnIndex(Column_Week));
					proInfo.day = c.getInt(c.getColumnIndex(Column_Day));
					proInfo.json = c.getString(c.getColumnIndex(Column_Json));
					proInfo.isOver = c.getInt(c.getColumnIndex(Column_IsOver));
					proInfo.description = c.getString(c
							.getColumnIndex(Column_Decription));

					lst.add(proInfo);
				} while (c.moveToNext());
			}
			c.close();
		}
		return lst;
	}

	/**
	 * 按计划。更新当天计划的完成状态
	 * 
	 * @param pro
	 */
	public void setTodayOver(ProgramItem pro) {
		// Matches on itemid as well as id, so only one item changes. pro.isOver is written as
		// given, so the same call can also clear the mark.
		String sql = "update " + DATABASE_TABLE + " set " + Column_IsOver + " = "
				+ pro.isOver + " where " + Column_ID + "=" + pro.id + " and "
				+ COLUMN_ItemID + "=" + pro.itemid + " and " + Column_UserID + " = ?";

		db.execSQL(sql, new Object[] { String.valueOf(pro.userid) });
	}

	/**
	 * 设置所有天的是否完成的初始化值
	 * @param userId
	 * 
	 * @param ID
	 */
	public void setAllDayInit(String userId, int ID) {
		// Rows whose description equals the escaped literal keep their isover value; all other
		// rows for the program are reset to 0.
		String sql = "update " + DATABASE_TABLE + " set " + Column_IsOver + " = " + 0 + " where " + Column_ID + "=" + ID
				+ " and " + Column_UserID + " = ?" + " and " + Column_Decription
				+ "<>'\u4f11\u606f'";

		db.execSQL(sql, new Object[] { String.valueOf(userId) });
	}
	
	/**
	 * 按计划。判断是否该计划的所有课程是否学完
	 * 
	 * @param userId
	 * @param ID
	 * @return
	 */
	public boolean isAllOver(String userId, int ID) {
		// Counts rows still at isover 0 and returns true when there are none. A program with no
		// rows at all therefore also reports true.
		Cursor c = db.query(DATABASE_TABLE, dispColumns, Column_ID + " = " + ID
				+ " and " + Column_IsOver + " =0 " + " and " + Column_UserID
				+ " = ?", new String[] { String.valueOf(userId) }, null, null, Column_Week + " ASC,"
				+ Column_Day + " ASC");
		if (c == null) {
			return true;
		}
		int count = c.getCount();
		c.close();
		return count == 0;
	}
}

/*
 * Holds the list of training programs each user has, one row per program id and user. Each row
 * carries a name, publish time, description, completed-count and two integer flags. After open(),
 * callers insert programs and read them back as objects, as a comma-joined id string, or as the
 * one with flag 1. Single columns are updated through execSQL statements. Each read and update is
 * scoped to a user id bound as an argument, while program ids and new values are written into the
 * SQL text.
 */
package com.lenovo.gps.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.lenovo.gps.bean.ProgramManifest;

import java.util.ArrayList;
import java.util.List;

public class ProgramManifestDB extends DataBaseHelper {
	public static final String DATABASE_TABLE = "programmanifest";
	public static final String Column_ID = "id";
	public static final String Column_UserID = "userid";
	public static final String Column_Publish_Time = "publish_time";
	public static final String Column_Name = "name";
	public static final String Column_CompleteCount = "completecount";
	public static final String Column_flag = "flag";
	public static final String Column_IsDownloadDetail = "isdownloaddetail";
	public static final String Column_Des = "des";

	/**
	 * There is no primary key, so nothing in the table stops the same id from being inserted twice
	 * for one user.
	 */
	public static final String createTableSql = "create table  IF NOT EXISTS "
		+ DATABASE_TABLE
		+ "("
		+ Column_UserID
		+ " NVARCHAR(200) not null,"
		+ Column_ID
		+ " integer not null,"
		+ Column_Publish_Time
		+ " NVARCHAR(50) not null,"
		+ Column_Name
		+ " NVARCHAR(200) not null,"
		+ Column_CompleteCount
		+ " integer not null,"
		+ Column_flag
		+ " integer not null,"
		+ Column_IsDownloadDetail
		+ " integer not null," + Column_Des + " NVARCHAR(500) not null)";

	public static final String[] dispColumns = new String[] { Column_UserID,
			Column_ID, Column_Publish_Time, Column_Name, Column_CompleteCount,
			Column_flag, Column_IsDownloadDetail, Column_Des };
	private SQLiteDatabase db;
	private final static String TAG = ProgramManifestDB.class.getName();

	public ProgramManifestDB(Context context) {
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
	 * 插入一条新计划
	 * 
	 * @param mod
	 */
	public void insert(ProgramManifest mod) {
		ContentValues initialValues = new ContentValues();
		initialValues.put(Column_UserID, mod.userid);
		initialValues.put(Column_ID, mod.id);
		initialValues.put(Column_Publish_Time, mod.publish_time);
		initialValues.put(Column_Name, mod.name);
		initialValues.put(Column_CompleteCount, mod.completecount);
		initialValues.put(Column_flag, mod.flag);
		initialValues.put(Column_IsDownloadDetail, mod.isDownloadDetail);
		initialValues.put(Column_Des, mod.des);

		// The insert result is ignored. A row rejected by a not null column is not stored, and the
		// caller is not told.
		db.insert(DATABASE_TABLE, null, initialValues);
	}


	/**
	 * 获得所有计划的ID串
	 * @param userId
	 * 
	 * @return
	 */
	public String getIDs(String userId) {
		// Returns null only when the cursor is null; with no rows it returns an empty string. Ids
		// are joined with commas in table order, so ids 3, 7 and 9 give "3,7,9". i counts rows
		// from 1, and a comma follows every row except the one where i equals the row count.
		String s = null;
		StringBuilder sBuilder;
		Cursor c = db.query(DATABASE_TABLE, dispColumns, Column_UserID + " =?",
				new String[] { String.valueOf(userId) }, null, null, null);
		if (c == null) {
			Log.v(TAG, "record is 0");
		} else {
			sBuilder = new StringBuilder();
			if (c.moveToFirst()) {

				int i = 1;

				do {
					sBuilder.append(c.getInt(c.getColumnIndex(Column_ID)));

					if (c.getCount() != i) {
						sBuilder.append(",");
					}
					i++;
				} while (c.moveToNext());
			}
			s = sBuilder.toString();
			c.close();
		}
		return s;
	}
	
	/**
	 * 获得所有计划
	 * @param userId
	 * 
	 * @return
	 */
	public List<ProgramManifest> getAll(String userId) {
		List<ProgramManifest> lst = null;
		// Returns null rather than an empty list when the user has no programs. No sort order is
		// given, so rows come back in whatever order SQLite returns them.
		Cursor c = db.query(DATABASE_TABLE, dispColumns, Column_UserID + " =?",
				new String[] { String.valueOf(userId) }, null, null, null);
		if (c == null) {
			Log.v(TAG, "record is 0");
		} else {
			if (c.moveToFirst()) {
				lst = new ArrayList<ProgramManifest>();
				do {
					ProgramManifest proInfo = new ProgramManifest();
					proInfo.userid = c.getString(c
							.getColumnIndex(Column_UserID));
					proInfo.id = c.getInt(c.getColumnIndex(Column_ID));
					proInfo.publish_time = c.getString(c
							.getColumnIndex(Column_Publish_Time));
					proInfo.name = c.getString(c.getColumnIndex(Column_Name));
					proInfo.completecount = c.getInt(c
							.getColumnIndex(Column_CompleteCount));
					proInfo.flag = c.getInt(c.getColumnIndex(Column_flag));
					proInfo.isDownloadDetail = c.getInt(c
							.getColumnIndex(Column_IsDownloadDetail));
					proInfo.des = c.getString(c.getColumnIndex(Column_Des));

					lst.add(proInfo);
				} while (c.moveToNext());
			}
			c.close();
		}
		return lst;
	}

	/**
	 * 获得所有计划中正在进行的项目
	 * @param userId
	 * 
	 * @return
	 */
	public ProgramManifest getInProcessProgram(String userId) {
		ProgramManifest proInfo = null;
		// Returns null when no program has flag 1. If several do, only the first returned row is
		// read.
		Cursor c = db.query(DATABASE_TABLE, dispColumns, Column_flag + " = "
				+ 1 + " and " + Column_UserID + " =?",
				new String[] { String.valueOf(userId) },
				null, null, null);
		if (c == null) {
			Log.v(TAG, "record is 0");
		} else {
			if (c.moveToFirst()) {
					proInfo = new ProgramManifest();
					proInfo.userid = c.getString(c
							.getColumnIndex(Column_UserID));
					proInfo.id = c.getInt(c.getColumnIndex(Column_ID));
					proInfo.publish_time = c.getString(c
							.getColumnIndex(Column_Publish_Time));
					proInfo.name = c.getString(c.getColumnIndex(Column_Name));
					proInfo.completecount = c.getInt(c
							.getColumnIndex(Column_CompleteCount));
					proInfo.flag = c.getInt(c.getColumnIndex(Column_flag));
					proInfo.isDownloadDetail = c.getInt(c
							.getColumnIndex(Column_IsDownloadDetail));
					proInfo.des = c.getString(c.getColumnIndex(Column_Des));
			}
			c.close();
		}
		return proInfo;
	}

	/**
	 * 按计划ID查询计划
	 * @param userId
	 * 
	 * @param ID
	 * @return
	 */
	public ProgramManifest getByID(String userId, int ID) {
		// userid is not copied into the returned object, unlike in getAll and getInProcessProgram.
		ProgramManifest proInfo = null;
		Cursor c = db.query(DATABASE_TABLE, dispColumns, Column_ID + " = "
				+ ID + " and " + Column_UserID + " =?",
				new String[] { String.valueOf(userId) },
				null, null, null);
		if (c == null) {
			Log.v(TAG, "record is 0");
		} else {
			if (c.moveToFirst()) {
					proInfo = new ProgramManifest();
					proInfo.id = c.getInt(c.getColumnIndex(Column_ID));
					proInfo.publish_time = c.getString(c
							.getColumnIndex(Column_Publish_Time));
					proInfo.name = c.getString(c.getColumnIndex(Column_Name));
					proInfo.completecount = c.getInt(c
							.getColumnIndex(Column_CompleteCount));
					proInfo.flag = c.getInt(c.getColumnIndex(Column_flag));
					proInfo.isDownloadDetail = c.getInt(c
							.getColumnIndex(Column_IsDownloadDetail));
					proInfo.des = c.getString(c.getColumnIndex(Column_Des));
			}
			c.close();
		}
		return proInfo;
	}

	/**
	 * 更新某计划是否下载了计划课程内容
	 * @param pro
	 * 
	 */
	public void updateIsDownloadDetail(ProgramManifest pro) {
		// Writes pro.isDownloadDetail into the row selected by pro.id and pro.userid.
		String sql = "update " + DATABASE_TABLE + " set "
				+ Column_IsDownloadDetail + " = " + pro.isDownloadDetail
				+ " where " + Column_ID + "= " + pro.id + " and "
				+ Column_UserID + " = ?";

		db.execSQL(sql, new Object[] { String.valueOf(pro.userid) });
	}
	
	/**
	 * 更新某计划是否正在进行
	 * @param userId
	 * 
	 * @param ID
	 * @param flag
	 */
	public void updateIsInProcess(String userId, int ID, int flag) {
		// Setting flag to 1 makes this program one that getInProcessProgram can return. Other
		// programs' flags are not touched, so clearing them is left to the caller.
		String sql = "update " + DATABASE_TABLE + " set " + Column_flag
				+ " = " + flag + " where " + Column_ID + "= " + ID + " and "
				+ Column_UserID + " = ?";

		db.execSQL(sql, new Object[] { String.valueOf(userId) });
	}

	/**
	 * 更新某计划已完成课程数累加
	 * @param userId
	 * 
	 * @param ID
	 */
	public void updateCompleteCountPlus(String userId, int ID) {
		// The increment happens in SQL, so the new value comes from the stored count rather than
		// any copy held in memory. Each call adds exactly one to each matching row.
		String sql = "update " + DATABASE_TABLE + " set " + Column_CompleteCount
				+ " = " + Column_CompleteCount + "+1" + " where " + Column_ID
				+ "= " + ID + " and " + Column_UserID + " = ?";

		db.execSQL(sql, new Object[] { String.valueOf(userId) });
	}
}

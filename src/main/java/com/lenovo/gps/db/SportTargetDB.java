/*
 * Keeps a target kind and target value for each user in one SQLite table. Callers insert a first
 * record, read it back by user id and overwrite it in place. The db handle is set only by open()
 * and cleared by close(), so open() has to be called before any of these methods.
 */
package com.lenovo.gps.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lenovo.gps.bean.SportTargetTable;

public class SportTargetDB extends DataBaseHelper {

	public static final String COLUMN_ID = "_id";

	public static final String COLUMN_USERID = "userid";

	public static final String COLUMN_TARGET = "tartget";

	public static final String COLUMN_TARGETVALUE = "targetvalue";

	public static final String DATABASE_TABLE = "sporttarget";

	/**
	 * Columns requested by getSportTarget, which then reads them by name.
	 */
	public static final String[] dispColumns = new String[] { COLUMN_ID,
			COLUMN_USERID, COLUMN_TARGET, COLUMN_TARGETVALUE };

	/**
	 * userid has no unique constraint, so inserting twice for one user leaves two rows.
	 */
	public static final String CreateTableSql;
	static {
		StringBuilder strSql = new StringBuilder();
		strSql.append("create table  IF NOT EXISTS " + DATABASE_TABLE + "(");
		strSql.append(COLUMN_ID + " integer primary key autoincrement,");
		strSql.append(COLUMN_USERID + " NVARCHAR(50) not null , ");
		strSql.append(COLUMN_TARGET + " NVARCHAR(50) not null  ,");
		strSql.append(COLUMN_TARGETVALUE + " integer  )");
		CreateTableSql = strSql.toString();
	}

	private SQLiteDatabase db;

	public SportTargetDB(Context context) {
		super(context);

	}

	/**
	 * Returns the new row id, or -1 if SQLiteDatabase.insert fails; _id is assigned by SQLite.
	 */
	public long insert(SportTargetTable mod) {
		ContentValues initialValues = new ContentValues();
		initialValues.put(COLUMN_USERID, mod.userid);
		initialValues.put(COLUMN_TARGET, mod.target);
		initialValues.put(COLUMN_TARGETVALUE, mod.targetvalue);
		long count = db.insert(DATABASE_TABLE, null, initialValues);
		return count;

	}

	/**
	 * Reads only the first matching row and returns null when the user has none; with no ORDER BY,
	 * which duplicate comes first is not fixed.
	 */
	public SportTargetTable getSportTarget(String userid) {
		Cursor c = db.query(DATABASE_TABLE, dispColumns, COLUMN_USERID + " =?",
				new String[] { String.valueOf(userid) }, null, null, null);

		SportTargetTable mod = null;
		if (c != null) {
			if (c.moveToFirst()) {
				mod = new SportTargetTable();
				mod.userid = c.getString(c.getColumnIndex(COLUMN_USERID));
				mod.target = c.getInt(c.getColumnIndex(COLUMN_TARGET));
				mod.targetvalue = c.getInt(c.getColumnIndex(COLUMN_TARGETVALUE));
			}
			c.close();
		}
		return mod;

	}

	/**
	 * Updates rows but never inserts one, so a user without a row gets a count of 0 and needs
	 * insert instead.
	 */
	public int updateSportTarget(SportTargetTable mod) {
		ContentValues initialValues = new ContentValues();
		initialValues.put(COLUMN_USERID, mod.userid);
		initialValues.put(COLUMN_TARGET, mod.target);
		initialValues.put(COLUMN_TARGETVALUE, mod.targetvalue);
		// Only the rows of this user are overwritten with these values; returns the row count.
		int count = db.update(DATABASE_TABLE, initialValues, COLUMN_USERID + " =?",
				new String[] { String.valueOf(mod.userid) });
		return count;
	}

	/**
	 * Releases the connection through the helper and nulls db so that open() will reacquire it.
	 */
	@Override
	public synchronized void close() {
		this.closeDatabase();
		db = null;
	}

	/**
	 * Idempotent: an existing handle is kept.
	 */
	@Override
	public synchronized void open() {
		if (db == null) {
			db = this.getDatabase();
		}
	}

}

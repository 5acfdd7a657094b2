/*
 * Stores access tokens and expiry values for Sina, RenRen, Tencent and QQ in one SQLite table,
 * with rows keyed by user id. Callers must call open first; it caches the handle from the
 * inherited getDatabase. Every other method uses that cached handle. close releases it through
 * closeDatabase and clears the field, so a later open fetches a new one. Rows are written by
 * insert or Update, read by getByUserID and wiped by deleteAll.
 */
package com.lenovo.gps.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.lenovo.gps.bean.UserExternalToken;

public class UserExternalTokenDB extends DataBaseHelper {
	private static final String TAG = UserExternalTokenDB.class.getName();
	/**
	 *  数据库表名
	 */

	public static final String DATABASE_TABLE = "userexternaltoken";
	/****** 用户信息字段*****/
	public static final String Column_UserID = "userid";
	public static final String Column_SinaToken = "sinatoken";
	public static final String Column_SinaExpiresin = "sinaexpiresin";
	public static final String Column_RenRenToken = "renrentoken";
	public static final String Column_RenRenExpiresin = "renrenexpiresin";
	public static final String Column_TencentToken = "tencenttoken";
	public static final String Column_TencentExpiresin = "tencentexpiresin";
	public static final String Column_QQToken = "qqtoken";
	public static final String Column_QQExpiresin = "qqexpiresin";
	public static final String Column_QQOpenID = "qqopenid";
	
	
	/**
	 * The three integer expiry columns are not null, so every row needs values for them. QQ expiry
	 * is text, which matches the getString read in getByUserID. No primary key or unique
	 * constraint exists, so two rows can share a user id.
	 */
	public static final String createTableSql = "create table  IF NOT EXISTS " + DATABASE_TABLE + "("
			+ Column_UserID + "  NVARCHAR(200) ,"
			+ Column_SinaToken + " NVARCHAR(200) ,"
			+ Column_SinaExpiresin + " integer not null,"
			+ Column_RenRenToken + " NVARCHAR(200),"
			+ Column_RenRenExpiresin + " integer not null,"
			+ Column_TencentToken + " NVARCHAR(200),"
			+ Column_TencentExpiresin + " integer not null,"
			+ Column_QQToken + " NVARCHAR(200) ,"
			+ Column_QQExpiresin + " NVARCHAR(200) ,"
			+ Column_QQOpenID + " NVARCHAR(200) "
			+ ")";

	/***需要查询的字段集合**********/
	public static final String[] dispColumns = new String[] { Column_UserID,
			Column_SinaToken,Column_SinaExpiresin,Column_RenRenToken,Column_RenRenExpiresin,Column_TencentToken,
			Column_TencentExpiresin,Column_QQToken,Column_QQExpiresin,Column_QQOpenID
			};
	/**
	 * Null until open runs and again after close; every other method dereferences it, so they must
	 * only be called while open.
	 */
	private SQLiteDatabase db;

	public UserExternalTokenDB(Context context) {
		super(context);
	}

	/**
	 * A second call keeps the existing handle. Because close is also synchronized, open and close
	 * cannot interleave.
	 */
	public synchronized void open() {
		if(db==null)
		{
			db = this.getDatabase();
		}
	}

	public void Update(UserExternalToken config) {
		// Overwrites all nine token fields of rows whose userid matches. The ten bind values must
		// follow the placeholder order, with userid last for the where clause. If no row matches,
		// nothing changes and no error is raised, so a user without a row needs insert instead.
		String updateString = "update " + DATABASE_TABLE + " set " + Column_SinaToken  + " = ?,"
				+Column_SinaExpiresin  + "=?,"
				+Column_RenRenToken+"=?,"
				+Column_RenRenExpiresin+"=?,"
				+Column_TencentToken+"=?,"
				+Column_TencentExpiresin+"=?,"
				+Column_QQToken+"=?,"
				+Column_QQExpiresin+"=?,"
				+Column_QQOpenID+"=?"
				+ " where "
				+ Column_UserID + "=?";
		// text values are bound as strings, so a null field is stored as "null"
		db.execSQL(updateString, new Object[] {
				String.valueOf(config.sinatoken),
				config.sinaexpiresin,
				String.valueOf(config.renrentoken),
				config.renrenexpiresin,
				String.valueOf(config.tencenttoken),
				config.tencentexpiresin,
				String.valueOf(config.qqtoken),
				String.valueOf(config.qqexpiresin),
				String.valueOf(config.qqopenid),
				String.valueOf(config.userid) });
	}

	/***********************************************************************
	 * 插入一条记录
	 * 
	 **********************************************************************/
	public void insert(UserExternalToken config) {
		ContentValues initialValues = new ContentValues();
		initialValues.put(Column_UserID,config.userid);
		initialValues.put(Column_SinaToken, config.sinatoken);
		initialValues.put(Column_SinaExpiresin,config.sinaexpiresin);
		initialValues.put(Column_RenRenToken, config.renrentoken);
		initialValues.put(Column_RenRenExpiresin,config.renrenexpiresin);
		initialValues.put(Column_TencentToken, config.tencenttoken);
		initialValues.put(Column_TencentExpiresin,config.tencentexpiresin);
		initialValues.put(Column_QQToken, config.qqtoken);
		initialValues.put(Column_QQExpiresin, config.qqexpiresin);
		initialValues.put(Column_QQOpenID, config.qqopenid);		
		// Because the table has no unique key, inserting for a user who already has a row adds a
		// second row rather than replacing it.
		db.insert(DATABASE_TABLE, null, initialValues);
	}

	/**
	 * 查询某用户信息
	 * @param userid
	 * @return null if there is no record for the user
	 */
	public UserExternalToken getByUserID(String userid) {
		UserExternalToken token = null;
		String selection = this.Column_UserID + " =?";
		// String.valueOf turns a null argument into the text "null", so a null id searches for
		// that literal.
		Cursor c = db.query(DATABASE_TABLE, dispColumns, selection, new String[] { String.valueOf(userid) }, null,
				null, null);
		if (c == null) {
			Log.v(TAG, "record is 0");
		} else {
			
			UserExternalToken config = new UserExternalToken();
			// Only the first matching row is read, so duplicates beyond it are ignored. When
			// nothing matches, token stays null and the method returns null.
			if (c.moveToFirst()) {
				config.userid=c.getString(c.getColumnIndex(Column_UserID));
				config.sinatoken=c.getString(c.getColumnIndex(Column_SinaToken));
				config.sinaexpiresin=c.getLong(c.getColumnIndex(Column_SinaExpiresin));
				config.renrentoken=c.getString(c.getColumnIndex(Column_RenRenToken));
				config.renrenexpiresin=c.getLong(c.getColumnIndex(Column_RenRenExpiresin));
				config.tencenttoken=c.getString(c.getColumnIndex(Column_TencentToken));
				config.tencentexpiresin=c.getLong(c.getColumnIndex(Column_TencentExpiresin));
				config.qqtoken=c.getString(c.getColumnIndex(Column_QQToken));
				config.qqexpiresin=c.getString(c.getColumnIndex(Column_QQExpiresin));
				config.qqopenid=c.getString(c.getColumnIndex(Column_QQOpenID));
				token = config;
			} 
			c.close();
		}
		return token;
	}

	/**
	 * 删除所有
	 * @return
	 */
	public boolean deleteAll() {
		// A null where clause deletes every row; the result is true only if at least one row went,
		// so an empty table yields false.
		return db.delete(DATABASE_TABLE, null, null) > 0;
	}
	
	
	/**
	 * Clearing db makes the next open fetch a fresh handle instead of keeping a closed one.
	 */
	public synchronized void close() {
		closeDatabase();
		db = null;
	}

}

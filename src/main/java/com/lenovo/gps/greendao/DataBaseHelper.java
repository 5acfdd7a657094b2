/*
 * Lazily opens one writable database for the process and hands out greenDAO sessions on it.
 * getInstance creates the helper, open helper, database and DaoMaster together on the first call.
 * getDaoSessionInstance starts a new DaoSession on every call.
 */
package com.lenovo.gps.greendao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.lenovo.gps.utils.AppVersionUtils;

public class DataBaseHelper {

	private static SQLiteDatabase sql;
	private static DaoMaster.DevOpenHelper mOpenHelper;
	private static DaoMaster mDaoMaster;
	private static DataBaseHelper mDBHelper = null;

	public DaoMaster getDaoMaster() {
		return mDaoMaster;
	}

	/**
	 * 获取DaoSession对象
	 * @param context
	 * @return
	 */
	public static DaoSession getDaoSessionInstance(Context context){
		return getInstance(context).getDaoMaster().newSession();
	}

	/**
	 * The context is used only on the first call or the first call after close; other calls ignore
	 * it.
	 */
	public static DataBaseHelper getInstance(Context context){
		if(mDBHelper == null){
			mDBHelper = new DataBaseHelper();
			mOpenHelper = new DaoMaster.DevOpenHelper(context, AppVersionUtils.getDbNamePrefix() + "lefengpao.db",null);
			sql = mOpenHelper.getWritableDatabase();
			mDaoMaster = new DaoMaster(sql);
		}
		return mDBHelper;
	}

	public SQLiteDatabase getDb() {
		return sql;
	}

	/**
	 * Clearing mDBHelper makes the next getInstance call open the database again.
	 */
	public void close(){
		if(mDBHelper != null && mDBHelper.getDb().isOpen()){
			mDBHelper.getDb().close();
			mDBHelper = null;
		}
	}
}

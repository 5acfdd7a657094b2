/*
 * Reads and writes a UserConfig record through UserConfigDB, opening the database before each call
 * and closing it after.
 */
package com.lenovo.gps.dao;

import android.content.Context;

import com.lenovo.gps.bean.UserConfig;
import com.lenovo.gps.db.UserConfigDB;

public class UserConfigDAO {

	private UserConfigDB mUserConfigDB;

	public UserConfigDAO(Context context) {
		mUserConfigDB = new UserConfigDB(context);
	}

	public void Update(UserConfig userconfig) {
		mUserConfigDB.open();
		mUserConfigDB.Update(userconfig);
		mUserConfigDB.close();
	}

	/**
	 * Returns one UserConfig object rather than a list, despite the method and variable names.
	 */
	public UserConfig getAll() {
		mUserConfigDB.open();
		UserConfig resultList = mUserConfigDB.getAll();
		mUserConfigDB.close();
		return resultList;
	}
}

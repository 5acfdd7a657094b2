/*
 * Stores user base info in UserInfoDB and lets callers fetch or delete it either by token id or by
 * user id. Every method opens the database, makes one call, and closes it before returning, so no
 * connection outlives a call.
 */
package com.lenovo.gps.dao;

import android.content.Context;

import com.lenovo.gps.bean.UserBaseInfo;
import com.lenovo.gps.db.UserInfoDB;

import java.util.List;

public class UserInfoDAO {

	private UserInfoDB mUserInfoDB;

	public UserInfoDAO(Context context) {
		mUserInfoDB = new UserInfoDB(context);
	}

	public void Insert(UserBaseInfo userinfo)
	{
		mUserInfoDB.open();
		mUserInfoDB.Insert(userinfo);
		mUserInfoDB.close();
	}
	
	/**
	 * Looks up by token id, not user id; getByUserId below is the user-id form.
	 */
	public UserBaseInfo getById(String tokenid) {
		mUserInfoDB.open();
		UserBaseInfo resultList = mUserInfoDB.getByID(tokenid);
		mUserInfoDB.close();
		return resultList;
	}
	
	public UserBaseInfo getByUserId(String id) {
		mUserInfoDB.open();
		UserBaseInfo resultList = mUserInfoDB.getByUserID(id);
		mUserInfoDB.close();
		return resultList;
	}
	
	public void update(UserBaseInfo userBaseInfo) {
		mUserInfoDB.open();
		mUserInfoDB.update(userBaseInfo);
		mUserInfoDB.close();
		
	}

	public List<UserBaseInfo> getAll() {
		mUserInfoDB.open();
		List<UserBaseInfo> resultList = mUserInfoDB.getAll();
		mUserInfoDB.close();
		return resultList;
	}
	
	/**
	 * Returns the boolean UserInfoDB reports for the delete; despite the variable name, no list is
	 * involved.
	 */
	public boolean deleteByTokenId(String tokenid) {
		mUserInfoDB.open();
		boolean resultList = mUserInfoDB.deleteByTokenId(tokenid);
		mUserInfoDB.close();
		return resultList;
	}
	
	public boolean deleteByUserId(String id) {
		mUserInfoDB.open();
		boolean resultList = mUserInfoDB.deleteByUserId(id);
		mUserInfoDB.close();
		return resultList;
	}
	
	/**
	 * The change made to that user's record is defined in UserInfoDB.updateAnonymous.
	 */
	public void updateAnonymous(String userid)
	{
		mUserInfoDB.open();
		mUserInfoDB.updateAnonymous(userid);
		mUserInfoDB.close();
	}
	

	/**
	 * Returns the boolean UserInfoDB gives for clearing every user record.
	 */
	public boolean deleteAll()
	{
		mUserInfoDB.open();
		boolean result = mUserInfoDB.deleteAll();
		mUserInfoDB.close();
		return result;
	}
}

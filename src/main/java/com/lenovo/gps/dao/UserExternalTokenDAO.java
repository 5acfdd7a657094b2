/*
 * Keeps a user's external login tokens in UserExternalTokenDB, and each call opens and closes the
 * database. getTokens builds on getByUserID to report which services hold a non-empty token.
 */
package com.lenovo.gps.dao;

import android.content.Context;

import com.lenovo.gps.bean.UserExternalToken;
import com.lenovo.gps.db.UserExternalTokenDB;

import java.util.ArrayList;

public class UserExternalTokenDAO {
	private UserExternalTokenDB mUserExternalTokenDB;
	public UserExternalTokenDAO(Context context) {
		mUserExternalTokenDB = new UserExternalTokenDB(context);
	}

	public void insert(UserExternalToken userToken) {
		mUserExternalTokenDB.open();
		mUserExternalTokenDB.insert(userToken);
		mUserExternalTokenDB.close();
	}
	
	public UserExternalToken getByUserID(String id)
	{
		mUserExternalTokenDB.open();
		UserExternalToken userExternalToken = mUserExternalTokenDB.getByUserID(id);
		mUserExternalTokenDB.close();
		return  userExternalToken;
	}
	
	public void update(UserExternalToken userExternalToken)
	{
		mUserExternalTokenDB.open();
		mUserExternalTokenDB.Update(userExternalToken);
		mUserExternalTokenDB.close();
	}
	
	/**
	 * Labels always come out in the order sina, renren, qq, qq2. For example, a record with only
	 * sinatoken and qqtoken set yields [sina, qq2]. A missing record, or one whose tokens are all
	 * null or empty, gives an empty list, never null.
	 */
	public ArrayList<String> getTokens(String userID)
	{
		ArrayList<String> list = new ArrayList<String>();
		
		// getByUserID opens and closes the database itself, so no open is needed here.
		UserExternalToken userToken = getByUserID(userID);
		if(userToken != null)
		{
			
			if(userToken.sinatoken != null && userToken.sinatoken.length() > 0)
				list.add("sina");
			
			if(userToken.renrentoken != null && userToken.renrentoken.length() > 0)
				list.add("renren");
			
			// tencenttoken takes the label qq, while qqtoken below takes qq2.
			if(userToken.tencenttoken != null && userToken.tencenttoken.length() > 0)
				list.add("qq");
			
			if(userToken.qqtoken != null && userToken.qqtoken.length() > 0)
				list.add("qq2");
		}
		
		return list;
	}
	
	public void deleteAll()
	{
		mUserExternalTokenDB.open();
		mUserExternalTokenDB.deleteAll();
		mUserExternalTokenDB.close();
	}
}

/*
 * Passes one user id, in turn, to the anonymous-data update of three stores: sports history first,
 * then sports records, then user info, each through its own newly created access object.
 */
package com.lenovo.gps.dao;

import android.content.Context;

public class ChangeAnonymousDAO {

	public void updateAnonymous(Context context,String userID){
		GPSHistoryDAO mGPSHistoryDAO = new GPSHistoryDAO(context);
		mGPSHistoryDAO.updateAnonymous(userID);
		
		GPSMainDAO mGPSMainDAO = new GPSMainDAO(context);
		mGPSMainDAO.updateAnonymous(userID);
		
		UserInfoDAO mUserInfoDAO = new UserInfoDAO(context);
		mUserInfoDAO.updateAnonymous(userID);
	}
}

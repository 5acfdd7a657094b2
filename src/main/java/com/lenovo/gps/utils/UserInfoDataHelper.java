/*
 * Keeps the signed-in user as the single row of the UserInfo table and mirrors that state in an
 * "alreadyLogin" preference. Saving replaces every stored row, and a login counts only when
 * exactly one row exists.
 */
package com.lenovo.gps.utils;

import android.content.Context;

import com.lenovo.fit.sdk.CloudServiceApi;
import com.lenovo.gps.App;
import com.lenovo.gps.greendao.DataBaseHelper;
import com.lenovo.gps.greendao.UserInfo;
import com.lenovo.gps.greendao.UserInfoDao;

import java.util.List;

public class UserInfoDataHelper {

	public static UserInfo getUserInfo(){

		List<UserInfo> listUserInfo = DataBaseHelper.getDaoSessionInstance(App.Instance()).getUserInfoDao().loadAll();
		// Returns null when the table is empty or holds more than one row.
		if(null!=listUserInfo && 1==listUserInfo.size()){
			return listUserInfo.get(0);
		}else
			return null;
	
	}

	public static boolean checkLogin(Context context) {
		boolean alreadyLogin = false;
		List<UserInfo> listUserInfo = DataBaseHelper.getDaoSessionInstance(context).getUserInfoDao().loadAll();
		if(null!=listUserInfo && 1==listUserInfo.size()){
			alreadyLogin = true;
		}else if(listUserInfo.size() > 1){
			DataBaseHelper.getDaoSessionInstance(App.Instance()).getUserInfoDao().deleteAll();
			alreadyLogin = false;
		}else {
			alreadyLogin = false;
		}
		return alreadyLogin;
	}

	
	public static void saveUserInfo(UserInfo userInfo, Context context) {

		// The database and preferences use the application instance; the passed context is used
		// only for the SDK call.
		UserInfoDao userInfoDao = DataBaseHelper.getDaoSessionInstance(App.Instance()).getUserInfoDao();
		// Clearing first leaves the new user as the only row, which getUserInfo and checkLogin
		// require.
		userInfoDao.deleteAll();
		userInfoDao.insert(userInfo);
		LenovoGPSSharedPreference.getEditorInstance(App.Instance()).putBoolean("alreadyLogin", true).commit();

		// init the sdk
		CloudServiceApi.getInstance(context).init(Config.lenovoSDKKey, userInfo.getUserId(), userInfo.getLoginType());
	
	}

	public static void deleteUserInfo() {
		DataBaseHelper.getDaoSessionInstance(App.Instance()).getUserInfoDao().deleteAll();
		LenovoGPSSharedPreference.getEditorInstance(App.Instance()).putBoolean("alreadyLogin", false).commit();
	}

}

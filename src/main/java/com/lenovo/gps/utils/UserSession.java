/*
 * Keeps at most one signed-in user: the UserInfo table holds the current user, and the
 * alreadyLogin preference records whether someone is logged in. saveLogin replaces any stored
 * user, sets the flag and initialises the cloud service; logout clears the table and the flag.
 */
package com.lenovo.gps.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.lenovo.fit.sdk.CloudServiceApi;
import com.lenovo.gps.App;
import com.lenovo.gps.greendao.DataBaseHelper;
import com.lenovo.gps.greendao.UserInfo;
import com.lenovo.gps.greendao.UserInfoDao;

import java.util.List;

public class UserSession {

	public static void logout(){
		UserInfoDao dao = DataBaseHelper.getDaoSessionInstance(App.getInstance()).getUserInfoDao();
		dao.deleteAll();
		PrefsHelper.getEditor(App.getInstance()).putBoolean("alreadyLogin", false).commit();
	}
	
	public static void saveLogin(UserInfo userInfo,Context context){
		UserInfoDao dao = DataBaseHelper.getDaoSessionInstance(App.getInstance()).getUserInfoDao();
		// Clearing first leaves a single row, which getCurrentUser and hasSingleUser both expect.
		dao.deleteAll();
		dao.insert(userInfo);
		// save state in preference
		SharedPreferences.Editor editor = PrefsHelper.getEditor(App.getInstance());
		editor.putBoolean("alreadyLogin", true).commit();
		// The cloud service is initialised with AppConfig's product id and the user's id and login
		// type.
		CloudServiceApi.getInstance(context).init(AppConfig.productId,userInfo.getUserId(),userInfo.getLoginType());
	}
	
	public static boolean hasSingleUser(Context context){
		boolean result=true;
		UserInfoDao dao =  DataBaseHelper.getDaoSessionInstance(context).getUserInfoDao();
		List<UserInfo> infos = dao.loadAll();
		// Both zero rows and several rows return false; several rows are also wiped, so the next
		// check sees zero.
		if(infos.size()!=1){
			result=false;
			if(infos.size()>1){
				DataBaseHelper.getDaoSessionInstance(App.getInstance()).getUserInfoDao().deleteAll();
			}
		}
		return result;
	}
	
	public static UserInfo getCurrentUser(){
		UserInfo result = null;
		List<UserInfo> list = DataBaseHelper.getDaoSessionInstance(App.getInstance()).getUserInfoDao().loadAll();
		// No rows or more than one row yields null.
		if(list!=null && list.size()==1){
			result = list.get(0);
		}
		return result;
	}
}

/*
 * Keeps one shared instance that caches the user's config, loaded from UserConfigDAO when first
 * created. Tokens and login time come from that cache, while account and password are read through
 * ConfigManager. setUserConfig replaces the cache and writes it back, and close drops the instance
 * so the next getInstance reloads.
 */
package com.lenovo.gps.logic;

import android.content.Context;

import com.lenovo.gps.bean.UserConfig;
import com.lenovo.gps.dao.UserConfigDAO;

public class UserConfigManager {
	public static UserConfigManager mUserConfigManager;
	
	private static Context m_context;
	private UserConfig mUserConfig;
	
	public static UserConfigManager getInstance(Context context) {
		// The context is replaced on every call, even when the instance already exists.
		m_context = context;
		if (mUserConfigManager == null){
			mUserConfigManager = new UserConfigManager();
		}
		
		return mUserConfigManager;
	}
	
	/**
	 * Reads the static context, so it needs getInstance to have stored one first; if nothing is
	 * stored, a default UserConfig is used.
	 */
	public UserConfigManager(){
		UserConfigDAO mConfigDAO = new UserConfigDAO(m_context);
		mUserConfig = mConfigDAO.getAll();
		
		if (mUserConfig == null){
			mUserConfig = new UserConfig();
		}
	}
	
	public String getUserAccount() {
		return ConfigManager.getStringValue(m_context, "useraccount_config_key");
	}
	
	public String getUserPassword() {
		return ConfigManager.getStringValue(m_context, "userpassword_config_key");
	}
	
	public String getToken() {
		return mUserConfig.userToken;
	}
	
	public String getRefreshToken() {
		// A null refresh token becomes an empty string, unlike getToken, which can return null.
		return (mUserConfig.userRefreshToken == null) ? "" : mUserConfig.userRefreshToken;
	}
	
	public long getLastLoginTime() {
		return mUserConfig.lastLoginTime;
	}
	
	public UserConfig getUserConfig() {
		return mUserConfig;
	}
	
	public void setUserConfig(UserConfig mUserConfig) {
		this.mUserConfig = mUserConfig;
		UserConfigDAO mConfigDAO = new UserConfigDAO(m_context);
		mConfigDAO.Update(mUserConfig);
	}
	
	public static void close() {
		mUserConfigManager = null;
	}
}

package com.lenovo.gps.library.bean;

import com.lenovo.gps.greendao.UserInfo;

/**
 * The account server's answer to a sign-in or a profile update: the account as it stores it.
 */
public class BaseBean {

	private UserInfo userInfo;

	public UserInfo getUserInfo() {
		return userInfo;
	}

	public void setUserInfo(UserInfo userInfo) {
		this.userInfo = userInfo;
	}
}

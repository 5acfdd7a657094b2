/*
 * Keeps per-user settings: launch count, last login time, app tokens and third-party token data.
 */
package com.lenovo.gps.bean;

public class UserConfig {
	public int useCount = 0;//代表应用被启动过多少次
	public long lastLoginTime;
    public String userToken;
    public String userRefreshToken;
    public String disLocation;//设置范围
    
    public String sinaToken;
    /**
     * Sina expiry is stored as a long, while QQ's expiry below is kept as a string.
     */
    public long sinaExpiresin;
    
    public String qqToken;
    public String qqOpenid;
    public String qqExpiresin;
    
}

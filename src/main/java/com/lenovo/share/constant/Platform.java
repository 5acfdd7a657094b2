package com.lenovo.share.constant;

/**
 * Enumeration to define enable social platform
 *
 */
public enum Platform { 
	/**
	 * QQ and QQZone both submit through the same Tencent app ID.
	 */
	QQ,
	QQZone, 
	Sina, 
	WeiXinFriend, 
	WeiXinFriendCircle
}

/*
 * Column and key names for friend records, plus a marker string used when a friend user id is
 * absent.
 */
package com.lenovo.gps.library.DataCenter;

public class Constants$Field {
	/**
	 * Unlike the other names, this key has no friend or user prefix.
	 */
	public static final String FIELD_NAME_EVENT_ID = "eventId";
	/** TAble字段 用户ID字段 */
	public static final String FIELD_NAME_USER_ID = "userId";
	/** friend用户ID字段 */
	public static final String FIELD_NAME_FRIENDS_USER_ID_ID 	= "friendUserId";
	/** friend用户头像URL字段 */
	public static final String FIELD_NAME_FRIENDS_USER_HEAD_URL = "headUrl";
	/** friend所属主用户id字段 */
	public static final String FIELD_NAME_FRIENDS_USER_HOST_USER_ID = "hostUserId";
	/** friend用户Like总人数 */
	public static final String FIELD_NAME_FRIENDS_USER_LIKE_TOTAL_NUM = "likeTotalNum";
	/** friend用户与本人之间关系 */
	public static final String FIELD_NAME_FRIENDS_USER_RELATION_TYPE = "userRelationType";
	/** friend用户目标用户id */
	public static final String FIELD_NAME_FRIENDS_USER_TARGET_USER_ID = "targetUserId";
	
	/**
	 * A string, not a number, so it must be compared with equals against string ids.
	 */
	public static final String NULL_VALUE_FIELD_FRIEND_USER_ID = "-1";
}

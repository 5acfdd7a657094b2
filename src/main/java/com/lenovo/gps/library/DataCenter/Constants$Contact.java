/*
 * Integer codes for how another user relates to the current one (0 to 4), plus the two block and
 * unblock operations.
 */
package com.lenovo.gps.library.DataCenter;

/**
 * Codes 1 and 2 appear in both groups, so a bare value only has meaning next to the constant it is
 * compared with.
 */
public class Constants$Contact {
		/** 非好友关系 */
		public static final int CONTACT_RELATION_STRANGER = 0;
		/** 关注关系 */
		public static final int CONTACT_RELATION_FOLLOWS = 1;
		/** 粉丝关系 */
		public static final int CONTACT_RELATION_FUNS = 2;
		/** 好友关系 */
		public static final int CONTACT_RELATION_FRIENDS = 3;
		/** 拉黑关系 */
		public static final int CONTACT_RELATION_DEFRIEND = 4;
		
		/** 拉黑好友 */
		public static final int CONTACT_DEFRIEND_TYPE_DEFREIEND = 1;
		/** 取消拉黑好友 */
		public static final int CONTACT_DEFRIEND_TYPE_UNDEFREIEND = 2;
		
}

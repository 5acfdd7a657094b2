/*
 * Collects the constants that address two content-provider data sets, sport info and message info,
 * under one shared authority. Each nested class pairs a URI path and MIME types with the column
 * names its rows use. Through BaseColumns, both also inherit the standard _ID and _COUNT column
 * names.
 */
package com.lenovo.gps.db;

import android.net.Uri;
import android.provider.BaseColumns;

/**
 * Holds only constants and is declared final, so it cannot be subclassed.
 */
public final class Tables {

	/**
	 * Both CONTENT_URI values below are built from this authority, so changing it moves every URI.
	 */
	public static final String AUTHORITY = "com.BrineNia.provider.dataprovider";

	public static final class SportInfo implements BaseColumns {
		/**
		 * The table name offered by this provider
		 */
		public static final String MIME_ITEM = "sportinfo";

		/**
		 * In UriMatcher patterns, "#" matches one numeric path segment, so this form addresses a
		 * single row by id.
		 */
		public static final String PATH_SINGLE = "sportinfo" + "/#";

		public static final String PATH_MULTIPLE = "sportinfo";

		/**
		 * Follows the Android convention: the "dir" subtype marks a set of rows, and the "item"
		 * subtype below marks a single row.
		 */
		public static final String CONTENT_TYPE = "vnd.android.cursor.dir/" + MIME_ITEM;

		public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/" + MIME_ITEM;

		public static final String DETAIL = "daydetiail";

		public static final String DAY = "day";

		public static final String TIME = "time";

		public static final String STEPS = "steps";

		public static final String CALORIE = "calorie";

		public static final String USERNAME = "username";

		public static final String DISTANCE = "distance";

		public static final String ISUPLOAD = "isupload";

		public static final String DATETIME = "datetime";

		public static final String TENMINUTESID = "tenMinutesId";
		
		public static final String HOUR = "hour";

		/**
		 * The content:// style URL for this table
		 */
		public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/" + MIME_ITEM);

		/**
		 * The default sort order for this table
		 */
		public static final String DEFAULT_SORT_ORDER = DAY + " DESC ";

		/**
		 * Ascending counterpart of DEFAULT_SORT_ORDER; both sort on the day column.
		 */
		public static final String ASC_SORT_ORDER = DAY + " ASC";

	}

	/**
	 * Constants for the message info data set, laid out the same way as SportInfo.
	 */
	public static final class MessageInfo implements BaseColumns {
		/**
		 * The table name offered by this provider
		 */
		public static final String MIME_ITEM = "messageinfo";

		public static final String PATH_SINGLE = "messageinfo" + "/#";

		public static final String PATH_MULTIPLE = "messageinfo";

		public static final String CONTENT_TYPE = "vnd.android.cursor.dir/" + MIME_ITEM;

		public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/" + MIME_ITEM;

		public static final String NICK_NAME = "nick_name";

		public static final String PHOTO = "photo";

		public static final String CREATETIME = "create_time";

		public static final String CONTENT = "content";

		public static final String COMMENTS_COUNT = "comments_count";

		/**
		 * Column names for the message id, an image source and an image id.
		 */
		public static final String MSGID = "msgid";
		public static final String IMG_SRC_S = "img_src_s";
		public static final String IMG_ID = "img_id";

		public static final String APP_URL = "app_url";
		public static final String APP_NAME = "appname";
		public static final String USER_NAME = "user_name";
		public static final String DELETE_FLAG = "delete_flag";
		
		

		/**
		 * The content:// style URL for this table
		 */
		public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/" + MIME_ITEM);

		/**
		 * The default sort order for this table
		 */
		public static final String DEFAULT_SORT_ORDER = "date DESC";

	}
}

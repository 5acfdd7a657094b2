/*
 * Stores chat messages in the messageTB table and converts rows to and from MessageTable objects.
 * A caller must call open() before any query, insert or delete, because each one uses the db field
 * that open() fills from getDatabase() in the parent helper. close() releases the handle and
 * clears the field, so a later open() fetches it again. Reads select rows by session, insert
 * writes one row per message, and the two deletes remove either one message or a whole session.
 */
package com.lenovo.gps.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lenovo.gps.bean.MessageTable;

import java.util.ArrayList;
import java.util.List;

public class MessageDB extends DataBaseHelper {

	public static final String Column_ID = "_id";
	public static final String Column_SessionID = "sessionid";
	public static final String Column_MessageID = "messageid";
	public static final String Column_Content = "content";
	public static final String Column_SenderMark = "sendermark";
	public static final String Column_CreateTime = "createtime";
	public static final String DATABASE_TABLE = "messageTB";
	/**
	 * Both queries here use this column list. Reads look columns up by name, so the order of this
	 * list does not affect how rows are mapped.
	 */
	public static final String[] dispColumns = new String[] { Column_ID, Column_SessionID, Column_MessageID, Column_Content, Column_SenderMark,
			Column_CreateTime };

	private SQLiteDatabase db;
	public static final String CreateTableSql;

	static {
		StringBuilder strSql = new StringBuilder();
		// IF NOT EXISTS lets the statement run again on a database that already has the table
		// without failing.
		strSql.append("create table  IF NOT EXISTS " + DATABASE_TABLE + "(");
		strSql.append(Column_ID + " integer primary key autoincrement,");
		strSql.append(Column_SessionID + " integer not null,");
		strSql.append(Column_MessageID + " NVARCHAR(50) not null,");
		strSql.append(Column_Content + " NVARCHAR(200) not null,");
		strSql.append(Column_SenderMark + " NVARCHAR(30) not null,");
		// createtime is the only column that may hold null. Every other value column is declared
		// not null, so an insert missing one of them is rejected.
		strSql.append(Column_CreateTime + " NVARCHAR(30)");
		strSql.append(")");
		CreateTableSql = strSql.toString();
	}

	public MessageDB(Context context) {
		super(context);
	}

	public synchronized void open() {
		// The null check means repeated open() calls reuse the same handle instead of fetching a
		// new one each time.
		if (db == null) {
			db = getDatabase();
		}
	}

	public synchronized void close() {
		closeDatabase();
		db = null;
	}

	public long deleteAmessage(String messagrId, String sessionId) {
		// Both ids are bound as arguments. The number of deleted rows is returned widened to long,
		// so 0 means nothing matched.
		return db.delete(DATABASE_TABLE, Column_MessageID + "=? and " + Column_SessionID + "=?", new String[] { messagrId, sessionId });
	}

	public long deleteConversation(String sessionId) {
		return db.delete(DATABASE_TABLE, Column_SessionID + "=?", new String[] { sessionId });
	}

	/**
	 * 取得聊天会话
	 * 
	 * @param sessionId
	 * @return
	 */
	public List<MessageTable> getConverSation(String sessionId) {
		// Returns null, not an empty list, when the session has no rows. Rows come back in _id
		// order, which is insertion order. sendermark is read back into my_self.
		List<MessageTable> lst = null;

		Cursor c = db.query(DATABASE_TABLE, dispColumns, Column_SessionID + " =?", new String[] { sessionId }, null, null, Column_ID + " ASC");

		if (c != null) {
			if (c.moveToFirst()) {
				lst = new ArrayList<MessageTable>();
				do {
					MessageTable mod = new MessageTable();
					mod.id = c.getInt(c.getColumnIndex(Column_ID));
					mod.sessionid = c.getInt(c.getColumnIndex(Column_SessionID));
					mod.messageid = c.getString(c.getColumnIndex(Column_MessageID));
					mod.content = c.getString(c.getColumnIndex(Column_Content));
					mod.createtime = c.getString(c.getColumnIndex(Column_CreateTime));
					mod.my_self = "1".equals(c.getString(c.getColumnIndex(Column_SenderMark)));
					lst.add(mod);
				} while (c.moveToNext());
			}
			c.close();
		}
		return lst;
	}

	public int getCount(int sessionId) {
		// Counts by loading the matching rows and reading the cursor size. Because sessionId is an
		// int here, it is written into the where text instead of being bound.
		Cursor c = db.query(DATABASE_TABLE, dispColumns, Column_SessionID + " =" + sessionId, null, null, null, Column_ID + " ASC");
		if (c == null) {
			return 0;
		}
		int count = c.getCount();
		c.close();
		return count;
	}

	/**
	 * 新增一条消息
	 * 
	 * @param mod
	 * @return
	 */
	public long insert(MessageTable mod) {
		ContentValues initialValues = new ContentValues();
		initialValues.put(Column_SessionID, mod.sessionid);
		initialValues.put(Column_MessageID, mod.messageid);
		initialValues.put(Column_Content, mod.content);
		// my_self is stored as "1" or "0". getConverSation treats only "1" as true, so any other
		// stored value reads back as false.
		initialValues.put(Column_SenderMark, mod.my_self ? "1" : "0");
		initialValues.put(Column_CreateTime, mod.createtime);
		// SQLiteDatabase.insert returns the new row id, or -1 on failure, so despite the variable
		// name this is not a row count.
		long count = db.insert(DATABASE_TABLE, null, initialValues);
		return count;
	}
}

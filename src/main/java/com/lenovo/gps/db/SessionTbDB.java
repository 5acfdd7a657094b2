package com.lenovo.gps.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lenovo.gps.bean.SessionTable;
import com.lenovo.gps.logic.UserData;

import java.util.ArrayList;
import java.util.List;

/**
 * 会话表
 *
 */
public class SessionTbDB extends DataBaseHelper {

    public static final String COLUMN_ID = "_id";
    // 会话ID
    public static final String Column_SessionId = "sessionid";
    // 用户id
    public static final String Column_UserId = "userid";
    // 客户ID
    public static final String Column_CustomerId = "customerid";
    // 客户昵称
    public static final String Column_CustomerName = "customername";
    // 客户头像
    public static final String Column_CustomerAvatar = "customeravatar";
    // 最后消息
    public static final String Column_LastmsgContent = "lastmsgcontent";
    // 最后消息来源者
    public static final String Column_LastmsgUser = "lastmsguser";
    // 最后活动时间
    public static final String Column_Updatetime = "upatetime";
    // 消息条数
    public static final String Column_MsgCount = "msg_count";
    // 记录ID
    public static final String Column_RecordID = "record_id";

    public static final String Column_UnreadCount = "unread_count";

    /**
     * The table name is stored in existing databases, so changing it makes the next create
     * statement build a new empty table instead of renaming this one.
     */
    public static final String DATABASE_TABLE = "SesstionTB";

    /**
     * Each read looks its columns up by name, so every column a reader uses must be listed here;
     * getColumnIndex returns -1 for a name left out.
     */
    public static final String[] dispColumns = new String[] {COLUMN_ID, Column_UserId, Column_SessionId,
            Column_CustomerId, Column_CustomerName, Column_CustomerAvatar, Column_LastmsgContent, Column_LastmsgUser,
            Column_Updatetime, Column_MsgCount, Column_UnreadCount, Column_RecordID };

    public static final String CreateTableSql;
    static {
        StringBuilder strSql = new StringBuilder();
        // IF NOT EXISTS leaves an existing table untouched, so a column added below never reaches
        // a database that already has this table.
        strSql.append("create table  IF NOT EXISTS " + DATABASE_TABLE + "(");
        strSql.append(COLUMN_ID + " integer primary key autoincrement,");
        strSql.append(Column_MsgCount + " integer  ,");
        strSql.append(Column_RecordID + " integer  ,");
        strSql.append(Column_UnreadCount + " integer ,");
        // Inserting a null into any not null column fails, and insert then returns -1.
        strSql.append(Column_UserId + " NVARCHAR(50) not null,");
        strSql.append(Column_SessionId + " integer,");
        strSql.append(Column_CustomerId + " NVARCHAR(50) not null,");
        strSql.append(Column_CustomerName + " NVARCHAR(30) not null,");
        strSql.append(Column_CustomerAvatar + " NVARCHAR(100) not null,");
        strSql.append(Column_LastmsgContent + " NVARCHAR(200) not null,");
        strSql.append(Column_LastmsgUser + " NVARCHAR(50) not null,");
        // The update time is stored as text, so DESC sorts it as text; times sort correctly only
        // when all share one fixed-width format, since "9" sorts after "10".
        strSql.append(Column_Updatetime + " NVARCHAR(50) not null");
        strSql.append(")");
        CreateTableSql = strSql.toString();
    }

    /**
     * Stays null until open() is called; every query method below uses it without checking.
     */
    private SQLiteDatabase db;

    private Context mContext;

    public SessionTbDB(Context context) {
        super(context);
        mContext = context;
    }

    /**
     * Returns the new row id, or -1 when the insert fails, for example on a null in a not null
     * column.
     */
    public long insert(SessionTable sessionTB) {
        ContentValues initialValues = new ContentValues();
        initialValues.put(Column_UserId, sessionTB.userid);
        initialValues.put(Column_SessionId, sessionTB.sessionid);
        initialValues.put(Column_CustomerId, sessionTB.customerid);
        initialValues.put(Column_CustomerName, sessionTB.customername);
        initialValues.put(Column_CustomerAvatar, sessionTB.customeravatar);
        initialValues.put(Column_LastmsgContent, sessionTB.lastmsgcontent);
        initialValues.put(Column_LastmsgUser, sessionTB.lastmsguser);
        initialValues.put(Column_Updatetime, sessionTB.updatetime);
        initialValues.put(Column_MsgCount, sessionTB.msg_count);
        initialValues.put(Column_RecordID, sessionTB.record_id);
        initialValues.put(Column_UnreadCount, sessionTB.unread_count);
        long count = db.insert(DATABASE_TABLE, null, initialValues);
        return count;

    }

    /**
     * Every column is rewritten, record_id included, on each row whose record_id matches; returns
     * the number of rows changed, 0 when none match.
     */
    public long update(SessionTable sessionTB) {
        ContentValues initialValues = new ContentValues();
        initialValues.put(Column_UserId, sessionTB.userid);
        initialValues.put(Column_SessionId, sessionTB.sessionid);
        initialValues.put(Column_CustomerId, sessionTB.customerid);
        initialValues.put(Column_CustomerName, sessionTB.customername);
        initialValues.put(Column_CustomerAvatar, sessionTB.customeravatar);
        initialValues.put(Column_LastmsgContent, sessionTB.lastmsgcontent);
        initialValues.put(Column_LastmsgUser, sessionTB.lastmsguser);
        initialValues.put(Column_Updatetime, sessionTB.updatetime);
        initialValues.put(Column_MsgCount, sessionTB.msg_count);
        initialValues.put(Column_RecordID, sessionTB.record_id);
        initialValues.put(Column_UnreadCount, sessionTB.unread_count);
        long count = db.update(DATABASE_TABLE, initialValues, Column_RecordID + "=" + sessionTB.record_id, null);
        return count;

    }

    /**
     * Removes every row with this session id, not just one; returns how many were removed.
     */
    public long deleteBySessionId(SessionTable sessionTB) {
        String where = Column_SessionId + "=" + sessionTB.sessionid;
        int result = db.delete(DATABASE_TABLE, where, null);
        return result;
    }

    /**
     * Returns the most recently updated session for this customer and user, or null when there is
     * none. String.valueOf turns a null id into the text "null", which is then matched literally.
     */
    public SessionTable getSessionIDbyUserID(String customerid, String userID) {
        Cursor c = db.query(DATABASE_TABLE, dispColumns, Column_CustomerId + "=?" + " and " + Column_UserId + " = ?",
                new String[] { String.valueOf(customerid), String.valueOf(userID) }, null, null, Column_Updatetime
                + " " + "DESC");
        SessionTable mod = null;
        if (c != null) {
            if (c.moveToFirst()) {
                mod = new SessionTable();
                mod.id = (c.getInt(c.getColumnIndex(COLUMN_ID)));
                mod.userid = (c.getString(c.getColumnIndex(Column_UserId)));
                mod.sessionid = (c.getInt(c.getColumnIndex(Column_SessionId)));
                mod.customerid = (c.getString(c.getColumnIndex(Column_CustomerId)));
                mod.customername = (c.getString(c.getColumnIndex(Column_CustomerName)));
                mod.customeravatar = (c.getString(c.getColumnIndex(Column_CustomerAvatar)));
                mod.lastmsgcontent = (c.getString(c.getColumnIndex(Column_LastmsgContent)));
                mod.lastmsguser = (c.getString(c.getColumnIndex(Column_LastmsgUser)));
                mod.updatetime = (c.getString(c.getColumnIndex(Column_Updatetime)));
                mod.msg_count = (c.getInt(c.getColumnIndex(Column_MsgCount)));
                mod.record_id = (c.getInt(c.getColumnIndex(Column_RecordID)));
                mod.unread_count = (c.getInt(c.getColumnIndex(Column_UnreadCount)));
            }
            c.close();
        }
        return mod;

    }

    /**
     * Returns 1 when any row has this session id and 0 otherwise; the sort order has no effect on
     * the result.
     */
    public int isExsitRecord(int sessionID) {
        Cursor c = db.query(DATABASE_TABLE, dispColumns, Column_SessionId + "=" + sessionID, null, null, null,
                Column_Updatetime + " " + "DESC");
        if (c != null) {
            boolean found = c.moveToFirst();
            c.close();
            return found ? 1 : 0;
        }
        return 0;

    }

    /**
     * The id is placed in the SQL as written, so it must hold a plain integer. Returns the newest
     * row for that session, or null.
     */
    public SessionTable getConversation(String sessionID) {
        Cursor c = db.query(DATABASE_TABLE, dispColumns, Column_SessionId + " =" + sessionID, null, null, null, Column_Updatetime + " " + "DESC");
        SessionTable mod = null;
        if (c != null) {
            if (c.moveToFirst()) {
                mod = new SessionTable();
                mod.id = (c.getInt(c.getColumnIndex(COLUMN_ID)));
                mod.userid = (c.getString(c.getColumnIndex(Column_UserId)));
                mod.sessionid = (c.getInt(c.getColumnIndex(Column_SessionId)));
                mod.customerid = (c.getString(c.getColumnIndex(Column_CustomerId)));
                mod.customername = (c.getString(c.getColumnIndex(Column_CustomerName)));
                mod.customeravatar = (c.getString(c.getColumnIndex(Column_CustomerAvatar)));
                mod.lastmsgcontent = (c.getString(c.getColumnIndex(Column_LastmsgContent)));
                mod.lastmsguser = (c.getString(c.getColumnIndex(Column_LastmsgUser)));
                mod.updatetime = (c.getString(c.getColumnIndex(Column_Updatetime)));
                mod.msg_count = (c.getInt(c.getColumnIndex(Column_MsgCount)));
                mod.record_id = (c.getInt(c.getColumnIndex(Column_RecordID)));
                mod.unread_count = (c.getInt(c.getColumnIndex(Column_UnreadCount)));
            }
            c.close();
        }
        return mod;

    }

    public List<SessionTable> getConversationList() {

        String userID = UserData.GetInstance(mContext).GetUserBaseInfo().id;
        // Selection arguments may not be null, so a missing user id is replaced with an empty
        // string that matches no stored user id.
        if (userID == null) {
            userID = "";
        }

        // Sessions with more unread messages come first, and ties are ordered newest first.
        Cursor c = db.query(DATABASE_TABLE, dispColumns,
                Column_UserId + "=?", new String[] { userID }, null, null, Column_UnreadCount + " " + "DESC"
                        + " , " + Column_Updatetime + " " + "DESC");
        // Stays null when the user has no sessions, so callers get null, not an empty list.
        List<SessionTable> lst = null;

        if (c != null) {
            if (c.moveToFirst()) {
                lst = new ArrayList<SessionTable>();
                do {
                    SessionTable mod = new SessionTable();
                    mod.id = (c.getInt(c.getColumnIndex(COLUMN_ID)));
                    mod.userid = (c.getString(c.getColumnIndex(Column_UserId)));
                    mod.sessionid = (c.getInt(c.getColumnIndex(Column_SessionId)));
                    mod.customerid = (c.getString(c.getColumnIndex(Column_CustomerId)));
                    mod.customername = (c.getString(c.getColumnIndex(Column_CustomerName)));
                    mod.customeravatar = (c.getString(c.getColumnIndex(Column_CustomerAvatar)));
                    mod.lastmsgcontent = (c.getString(c.getColumnIndex(Column_LastmsgContent)));
                    mod.lastmsguser = (c.getString(c.getColumnIndex(Column_LastmsgUser)));
                    mod.updatetime = (c.getString(c.getColumnIndex(Column_Updatetime)));
                    mod.msg_count = (c.getInt(c.getColumnIndex(Column_MsgCount)));
                    mod.record_id = (c.getInt(c.getColumnIndex(Column_RecordID)));
                    mod.unread_count = (c.getInt(c.getColumnIndex(Column_UnreadCount)));
                    lst.add(mod);
                } while (c.moveToNext());
            }
            c.close();
        }
        return lst;

    }

    /**
     * True when no row has this session id with this same unread count, so a changed count or an
     * unknown session counts as new.
     */
    public boolean isNewMsg(SessionTable mod) {

        Cursor c = db.query(DATABASE_TABLE, dispColumns, Column_SessionId + "=" + mod.sessionid + " and "
                + Column_UnreadCount + "=" + mod.unread_count, null, null, null, COLUMN_ID + " DESC");
        if (c != null) {
            int count = c.getCount();
            c.close();
            if (count > 0)
                return false;
        }
        return true;

    }

    @Override
    public synchronized void close() {
        // Clearing db makes the next open() fetch the database again.
        this.closeDatabase();
        db = null;
    }

    @Override
    public synchronized void open() {
        if (db == null) {
            db = this.getDatabase();
        }
    }

    /**
     * 获取所有未读消息个数
     */
    public int getUnrendCount() {
        // Sums the unread counts of every user's sessions, not just the current user's; with no
        // rows SUM yields NULL rather than a number.
        Cursor cursor = db.rawQuery("SELECT SUM(" +
                Column_UnreadCount + ") FROM " + DATABASE_TABLE, null);
        int count = 0;
        if (cursor.moveToFirst()) {
            count = cursor.getInt(0);
        }
        cursor.close();
        return count;
    }
}

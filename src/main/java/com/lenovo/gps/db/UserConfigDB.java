/*
 * Keeps one configuration record in SQLite: a use count, login tokens, the last login time, a
 * location string, and tokens with expiry values for two external sign-in services. initDataSql
 * seeds the row with default values; getAll reads the first row back, and Update overwrites every
 * row at once. The db handle exists only between open() and close().
 */
package com.lenovo.gps.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.lenovo.gps.bean.UserConfig;

public class UserConfigDB extends DataBaseHelper {

    /**
     * Log tag used when getAll receives no cursor.
     */
    private static final String TAG = UserConfigDB.class.getName();

    public static final String DATABASE_TABLE = "userconfig";

    public static final String Column_UseCount = "usecount";

    public static final String Column_UserToken = "usertoken";
    
    public static final String Column_UserRefreshToken = "userrefreshtoken";

    public static final String Column_LastLoginTime = "lastlogintime";
    
    public static final String Column_DisLoacation = "dislocation";
    
    public static final String Column_SinaToken = "sinatoken";
 
    public static final String Column_SinaExpiresin = "sinaexpiresin";
    
    public static final String Column_QQToken = "qqtoken";
    
    public static final String Column_QQExpiresin = "qqexpiresin";
    
    public static final String Column_QQOpenID = "qqopenid";

    

    private SQLiteDatabase db;

    /**
     * Every column is not null, so any insert must supply all ten values; qqexpiresin is stored as
     * text and sinaexpiresin as an integer, which is why getAll reads them with getString and
     * getLong.
     */
    public static final String createTableSql = "create table  IF NOT EXISTS " + DATABASE_TABLE
            + "(usecount integer not null,usertoken  NVARCHAR(200) not null,userrefreshtoken  NVARCHAR(200) not null,lastlogintime integer not null,dislocation NVARCHAR(100) not null,sinatoken NVARCHAR(200) not null,sinaexpiresin integer not null,qqtoken NVARCHAR(200) not null,qqexpiresin NVARCHAR(200) not null,qqopenid NVARCHAR(200) not null)";

    /**
     * Seeds one row that satisfies all the not-null columns: usecount 1, lastlogintime 0,
     * sinaexpiresin 0, dislocation '0,0', qqexpiresin '0' and empty strings elsewhere.
     */
    public static final String initDataSql = "insert into " + DATABASE_TABLE + "(usecount,usertoken,userrefreshtoken,lastlogintime,dislocation,sinatoken,sinaexpiresin,qqtoken,qqexpiresin,qqopenid)"
            + " values (1,'','',0,'0,0',''," + 0 + ",'','0','')";

    /**
     * Columns getAll selects, all read back by name.
     */
    public static final String[] dispColumns = new String[] { Column_UseCount, Column_UserToken,
    	Column_UserRefreshToken,Column_LastLoginTime,Column_DisLoacation,Column_SinaToken,Column_SinaExpiresin,Column_QQToken,Column_QQExpiresin,Column_QQOpenID };

    public UserConfigDB(Context context) {
        super(context);

    }

    /**
     * Repeated calls keep the existing handle.
     */
    @Override
    public synchronized void open() {
        if (db == null) {
            db = this.getDatabase();
        }
    }

    /**
     * The statement has no WHERE clause, so it rewrites every row; with an empty table, nothing is
     * changed and no row is created.
     */
    public void Update(UserConfig mod) {
        String updateString = "update " + DATABASE_TABLE + " set " + Column_UseCount + " = ?,"
                + Column_UserToken + "=?," +Column_UserRefreshToken+"=?," + Column_LastLoginTime + "=?,"+Column_DisLoacation+"=?,"
                +Column_SinaToken+"=?,"+Column_SinaExpiresin+"=?,"
                +Column_QQToken+"=?,"+Column_QQExpiresin+"=?,"+Column_QQOpenID+"=?" ;

        // The argument order must match the order of the "?" placeholders in updateString.
        db.execSQL(updateString, new Object[] { mod.useCount, String.valueOf(mod.userToken),
                String.valueOf(mod.userRefreshToken), mod.lastLoginTime, String.valueOf(mod.disLocation),
                String.valueOf(mod.sinaToken), mod.sinaExpiresin, String.valueOf(mod.qqToken),
                String.valueOf(mod.qqExpiresin), String.valueOf(mod.qqOpenid) });

    }

    /**
     * Returns null only when the cursor itself is null; an empty table yields a UserConfig whose
     * fields keep their defaults, and only the first row is read.
     */
    public UserConfig getAll() {
        Cursor c = db.query(DATABASE_TABLE, dispColumns, null, null, null, null, null);

        UserConfig mod = null;
        if (c == null) {
            Log.v(TAG, "record is 0");
        } else {
            mod = new UserConfig();
            if (c.moveToFirst()) {
                mod.useCount = c.getInt(c.getColumnIndex(Column_UseCount));
                mod.userToken = c.getString(c.getColumnIndex(Column_UserToken));
                mod.userRefreshToken = c.getString(c.getColumnIndex(Column_UserRefreshToken));
                mod.lastLoginTime = c.getLong(c.getColumnIndex(Column_LastLoginTime));
                mod.disLocation = c.getString(c.getColumnIndex(Column_DisLoacation));
                mod.sinaToken = c.getString(c.getColumnIndex(Column_SinaToken));
                mod.sinaExpiresin = c.getLong(c.getColumnIndex(Column_SinaExpiresin));
                mod.qqToken = c.getString(c.getColumnIndex(Column_QQToken));
                mod.qqExpiresin = c.getString(c.getColumnIndex(Column_QQExpiresin));
                mod.qqOpenid = c.getString(c.getColumnIndex(Column_QQOpenID));
            }
            c.close();
        }

        return mod;

    }

    /**
     * True when at least one row was removed; afterwards Update changes nothing until a row is
     * inserted again, for example with initDataSql.
     */
    public boolean deleteAll() {
        return db.delete(DATABASE_TABLE, null, null) > 0;
    }

    /**
     * Nulls db so that the next open() gets a new handle from the helper.
     */
    @Override
    public synchronized void close() {
        this.closeDatabase();
        db = null;
    }

}

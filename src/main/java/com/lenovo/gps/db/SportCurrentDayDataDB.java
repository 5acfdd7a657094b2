/*
 * Stores per-user sport totals (steps, calories, distances, sleep minutes) in one SQLite table,
 * adds up the matching rows into one record when read, and prunes rows from other days. Every data
 * method works through the db field, which only open() sets and close() clears again, so open()
 * must come first. The table has no unique key on time and user, so several rows can exist for one
 * day and user, and the read method sums them all.
 */
package com.lenovo.gps.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lenovo.gps.bean.SportCurrentDayDataTable;

public class SportCurrentDayDataDB extends DataBaseHelper {

    public static final String COLUMN_ID = "_id";

    public static final String COLUMN_USERID = "userid";

    public static final String COLUMN_TIME = "time";

    public static final String COLUMN_STEPS = "steps";

    public static final String COLUMN_CALORIES = "calories";

    public static final String COLUMN_DISTANCES = "distances";
    
    public static final String COLUMN_SLEEPMINS = "sleepmins";

    public static final String DATABASE_TABLE = "sportdataCurrentDay";

    /**
     * Column list passed to every query, in table order; getCurrentDaySportData reads columns by
     * name, so this order does not affect it.
     */
    public static final String[] dispColumns = new String[] { COLUMN_ID, COLUMN_USERID, COLUMN_TIME,
            COLUMN_STEPS, COLUMN_CALORIES, COLUMN_DISTANCES,COLUMN_SLEEPMINS };

    /**
     * Built once when the class loads; only _id is generated, while userid and time are required
     * text and the four measures may be left null.
     */
    public static final String CreateTableSql;
    static {
        StringBuilder strSql = new StringBuilder();
        strSql.append("create table  IF NOT EXISTS " + DATABASE_TABLE + "(");
        strSql.append(COLUMN_ID + " integer primary key autoincrement,");
        strSql.append(COLUMN_USERID + " NVARCHAR(50) not null  ,");
        strSql.append(COLUMN_TIME + " NVARCHAR(50) not null  ,");
        strSql.append(COLUMN_STEPS + " integer  ,");
        strSql.append(COLUMN_CALORIES + " integer ,");
        strSql.append(COLUMN_DISTANCES + " integer ,");
        strSql.append(COLUMN_SLEEPMINS + " integer ");
        strSql.append(")");
        CreateTableSql = strSql.toString();
    }

    /**
     * Null until open() and again after close(); the insert, query and delete methods use it
     * without a null check.
     */
    private SQLiteDatabase db;

    public SportCurrentDayDataDB(Context context) {
        super(context);

    }

    /**
     * _id is left out so SQLite assigns it; returns the new row id, or -1 if SQLiteDatabase.insert
     * fails.
     */
    public long insert(SportCurrentDayDataTable mod) {
        ContentValues initialValues = new ContentValues();
        initialValues.put(COLUMN_TIME, mod.time);
        initialValues.put(COLUMN_USERID, mod.userid);
        initialValues.put(COLUMN_STEPS, mod.steps);
        initialValues.put(COLUMN_CALORIES, mod.calories);
        initialValues.put(COLUMN_DISTANCES, mod.distances);
        initialValues.put(COLUMN_SLEEPMINS,mod.sleepmins);
        long count = db.insert(DATABASE_TABLE, null, initialValues);
        return count;

    }

    /**
     * Adds up every row matching both time and user, e.g. two rows with steps 300 and 500 give
     * steps 800; returns null when nothing matches, and the result carries only the time, not the
     * user id.
     */
    public SportCurrentDayDataTable getCurrentDaySportData(String time, String userID) {
        // String.valueOf turns a null argument into the text "null", which then matches no normal
        // row; the DESC order has no effect on the totals.
        Cursor c = db.query(DATABASE_TABLE, dispColumns, COLUMN_TIME + "=?" + " and "
                + COLUMN_USERID + "=?", new String[] { String.valueOf(time), String.valueOf(userID) }, null, null,
                COLUMN_TIME + " " + "DESC");
        SportCurrentDayDataTable mod = null;
        if (c != null) {
            if (c.moveToFirst()) {
                mod = new SportCurrentDayDataTable();
                mod.time = time;
                do {
                    mod.steps += c.getInt(c.getColumnIndex(COLUMN_STEPS));
                    mod.calories += c.getInt(c.getColumnIndex(COLUMN_CALORIES));
                    mod.distances += c.getInt(c.getColumnIndex(COLUMN_DISTANCES));
                    mod.sleepmins += c.getInt(c.getColumnIndex(COLUMN_SLEEPMINS));
                } while (c.moveToNext());
            }
            c.close();
        }
        return mod;

    }
    
    
    
    /**
     * Keeps only the rows whose time equals the given value, for every user, and returns how many
     * rows were removed.
     */
    public int deleteHistoryData(String time) {
        return db.delete(DATABASE_TABLE, COLUMN_TIME + "!=?", new String[] { String.valueOf(time) });
    }
    


    /**
     * Clears db so that a later open() fetches a fresh handle.
     */
    @Override
    public synchronized void close() {
        this.closeDatabase();
        db = null;
    }

    /**
     * Repeated calls are harmless: the handle is fetched only while db is null.
     */
    @Override
    public synchronized void open() {
        if (db == null) {
            db = this.getDatabase();
        }
    }

}

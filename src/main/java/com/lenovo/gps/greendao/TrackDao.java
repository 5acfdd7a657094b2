/*
 * Maps Track objects to and from rows of the SQLite table TRACK for greenDAO's AbstractDao, which
 * calls these methods when it inserts, updates, loads or refreshes tracks. Properties gives each
 * field a column index and name, and createTable and dropTable manage the table. bindValues writes
 * an entity into a prepared statement using 1-based parameters, while readKey and the two
 * readEntity methods read a cursor row starting at a column offset. Column order must agree in
 * four places: createTable, the Property ordinals, the bind indexes (ordinal plus one) and the
 * cursor offsets. If any one of them is reordered alone, values land in the wrong columns.
 */
package com.lenovo.gps.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "TRACK".
*/
public class TrackDao extends AbstractDao<Track, Long> {

    /**
     * createTable and dropTable spell out the quoted name 'TRACK' instead of using this constant,
     * so renaming the table means changing all three places.
     */
    public static final String TABLENAME = "TRACK";

    /**
     * Each Property holds an ordinal, which is the column's position relative to the read offset,
     * the Java type, the field name, a primary-key flag and the SQL column name. Query conditions
     * built from these properties use the column name.
     */
    public static class Properties {
        /**
         * Only this property sets the primary-key flag to true. It maps to the INTEGER PRIMARY KEY
         * column "_id", so SQLite can assign the value when an entity is inserted without an id.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property TrackId = new Property(1, Long.class, "trackId", false, "TRACK_ID");
        public final static Property UserId = new Property(2, String.class, "userId", false, "USER_ID");
        public final static Property EventId = new Property(3, String.class, "eventId", false, "EVENT_ID");
        public final static Property StartTime = new Property(4, Long.class, "startTime", false, "START_TIME");
        public final static Property EndTime = new Property(5, Long.class, "endTime", false, "END_TIME");
        public final static Property TotalTime = new Property(6, Long.class, "totalTime", false, "TOTAL_TIME");
        /**
         * The Boolean properties are stored as INTEGER 0 or 1 because SQLite has no boolean column
         * type.
         */
        public final static Property IsShared = new Property(7, Boolean.class, "isShared", false, "IS_SHARED");
        public final static Property IsFinished = new Property(8, Boolean.class, "isFinished", false, "IS_FINISHED");
        /**
         * The Float properties are stored in REAL columns. They are widened to double on write and
         * narrowed back with getFloat on read.
         */
        public final static Property RankDistance = new Property(9, Float.class, "rankDistance", false, "RANK_DISTANCE");
        public final static Property RankSpeedPace = new Property(10, Float.class, "rankSpeedPace", false, "RANK_SPEED_PACE");
        public final static Property Distance = new Property(11, Float.class, "distance", false, "DISTANCE");
        public final static Property SyncTime = new Property(12, Long.class, "syncTime", false, "SYNC_TIME");
        public final static Property SyncStatus = new Property(13, Long.class, "syncStatus", false, "SYNC_STATUS");
        public final static Property Calories = new Property(14, Long.class, "calories", false, "CALORIES");
        public final static Property SpeedPace = new Property(15, Long.class, "speedPace", false, "SPEED_PACE");
        public final static Property AvgSpeed = new Property(16, Float.class, "avgSpeed", false, "AVG_SPEED");
        public final static Property MinAvgSpeed = new Property(17, Float.class, "minAvgSpeed", false, "MIN_AVG_SPEED");
        public final static Property MaxAvgSpeed = new Property(18, Float.class, "maxAvgSpeed", false, "MAX_AVG_SPEED");
        /**
         * The Double properties keep full double precision in their REAL columns.
         */
        public final static Property HighAltitude = new Property(19, Double.class, "highAltitude", false, "HIGH_ALTITUDE");
        public final static Property LowAltitude = new Property(20, Double.class, "lowAltitude", false, "LOW_ALTITUDE");
        public final static Property WatermarkLocalPath = new Property(21, String.class, "watermarkLocalPath", false, "WATERMARK_LOCAL_PATH");
        public final static Property WatermarkServerUrl = new Property(22, String.class, "watermarkServerUrl", false, "WATERMARK_SERVER_URL");
        public final static Property Weather = new Property(23, String.class, "weather", false, "WEATHER");
        public final static Property Temp = new Property(24, String.class, "temp", false, "TEMP");
        public final static Property Temp1 = new Property(25, Long.class, "temp1", false, "TEMP1");
        public final static Property Temp2 = new Property(26, Long.class, "temp2", false, "TEMP2");
    }


    /**
     * Builds the DAO without a session. Entities loaded through it are not attached to a
     * DaoSession.
     */
    public TrackDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Builds the DAO with a session, so it can work with the other DAOs of that session.
     */
    public TrackDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists set, the statement becomes CREATE TABLE IF NOT EXISTS, so calling it
        // when TRACK already exists does nothing instead of throwing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The column types follow the Java types: INTEGER for Long and Boolean, REAL for Float and
        // Double, TEXT for String. No column except _id has a NOT NULL or other constraint, so
        // every field may be stored as NULL.
        db.execSQL("CREATE TABLE " + constraint + "'TRACK' (" +
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'TRACK_ID' INTEGER," + // 1: trackId
                "'USER_ID' TEXT," + // 2: userId
                "'EVENT_ID' TEXT," + // 3: eventId
                "'START_TIME' INTEGER," + // 4: startTime
                "'END_TIME' INTEGER," + // 5: endTime
                "'TOTAL_TIME' INTEGER," + // 6: totalTime
                "'IS_SHARED' INTEGER," + // 7: isShared
                "'IS_FINISHED' INTEGER," + // 8: isFinished
                "'RANK_DISTANCE' REAL," + // 9: rankDistance
                "'RANK_SPEED_PACE' REAL," + // 10: rankSpeedPace
                "'DISTANCE' REAL," + // 11: distance
                "'SYNC_TIME' INTEGER," + // 12: syncTime
                "'SYNC_STATUS' INTEGER," + // 13: syncStatus
                "'CALORIES' INTEGER," + // 14: calories
                "'SPEED_PACE' INTEGER," + // 15: speedPace
                "'AVG_SPEED' REAL," + // 16: avgSpeed
                "'MIN_AVG_SPEED' REAL," + // 17: minAvgSpeed
                "'MAX_AVG_SPEED' REAL," + // 18: maxAvgSpeed
                "'HIGH_ALTITUDE' REAL," + // 19: highAltitude
                "'LOW_ALTITUDE' REAL," + // 20: lowAltitude
                "'WATERMARK_LOCAL_PATH' TEXT," + // 21: watermarkLocalPath
                "'WATERMARK_SERVER_URL' TEXT," + // 22: watermarkServerUrl
                "'WEATHER' TEXT," + // 23: weather
                "'TEMP' TEXT," + // 24: temp
                "'TEMP1' INTEGER," + // 25: temp1
                "'TEMP2' INTEGER);"); // 26: temp2
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists set, a missing table is not an error. Dropping the table removes every
        // stored track row.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'TRACK'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, Track entity) {
        // Clearing first means any field left unbound below because it is null goes in as SQL
        // NULL. Without it, a reused statement would keep the previous entity's value in that
        // parameter.
        stmt.clearBindings();
 
        // When id is null, parameter 1 stays NULL. The INTEGER PRIMARY KEY column then receives a
        // new rowid on insert, which updateKeyAfterInsert copies back into the entity.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long trackId = entity.getTrackId();
        if (trackId != null) {
            stmt.bindLong(2, trackId);
        }
 
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(3, userId);
        }
 
        String eventId = entity.getEventId();
        if (eventId != null) {
            stmt.bindString(4, eventId);
        }
 
        Long startTime = entity.getStartTime();
        if (startTime != null) {
            stmt.bindLong(5, startTime);
        }
 
        Long endTime = entity.getEndTime();
        if (endTime != null) {
            stmt.bindLong(6, endTime);
        }
 
        Long totalTime = entity.getTotalTime();
        if (totalTime != null) {
            stmt.bindLong(7, totalTime);
        }
 
        Boolean isShared = entity.getIsShared();
        if (isShared != null) {
            // A Boolean is written as 1 or 0. Reading back with getShort(...) != 0 turns any
            // nonzero value into true, so a stored 1 becomes true again.
            stmt.bindLong(8, isShared ? 1L: 0L);
        }
 
        Boolean isFinished = entity.getIsFinished();
        if (isFinished != null) {
            stmt.bindLong(9, isFinished ? 1L: 0L);
        }
 
        Float rankDistance = entity.getRankDistance();
        if (rankDistance != null) {
            // bindDouble widens the Float exactly; for example, 0.1f binds as 0.10000000149011612.
            // getFloat in readEntity narrows it back to 0.1f, so the value survives the round
            // trip.
            stmt.bindDouble(10, rankDistance);
        }
 
        Float rankSpeedPace = entity.getRankSpeedPace();
        if (rankSpeedPace != null) {
            stmt.bindDouble(11, rankSpeedPace);
        }
 
        Float distance = entity.getDistance();
        if (distance != null) {
            stmt.bindDouble(12, distance);
        }
 
        Long syncTime = entity.getSyncTime();
        if (syncTime != null) {
            stmt.bindLong(13, syncTime);
        }
 
        Long syncStatus = entity.getSyncStatus();
        if (syncStatus != null) {
            stmt.bindLong(14, syncStatus);
        }
 
        Long calories = entity.getCalories();
        if (calories != null) {
            stmt.bindLong(15, calories);
        }
 
        Long speedPace = entity.getSpeedPace();
        if (speedPace != null) {
            stmt.bindLong(16, speedPace);
        }
 
        Float avgSpeed = entity.getAvgSpeed();
        if (avgSpeed != null) {
            stmt.bindDouble(17, avgSpeed);
        }
 
        Float minAvgSpeed = entity.getMinAvgSpeed();
        if (minAvgSpeed != null) {
            stmt.bindDouble(18, minAvgSpeed);
        }
 
        Float maxAvgSpeed = entity.getMaxAvgSpeed();
        if (maxAvgSpeed != null) {
            stmt.bindDouble(19, maxAvgSpeed);
        }
 
        Double highAltitude = entity.getHighAltitude();
        if (highAltitude != null) {
            // The altitudes are already Double, so they bind with no widening.
            stmt.bindDouble(20, highAltitude);
        }
 
        Double lowAltitude = entity.getLowAltitude();
        if (lowAltitude != null) {
            stmt.bindDouble(21, lowAltitude);
        }
 
        // The String fields bind as TEXT. An empty string is stored as itself, unlike null, which
        // becomes SQL NULL.
        String watermarkLocalPath = entity.getWatermarkLocalPath();
        if (watermarkLocalPath != null) {
            stmt.bindString(22, watermarkLocalPath);
        }
 
        String watermarkServerUrl = entity.getWatermarkServerUrl();
        if (watermarkServerUrl != null) {
            stmt.bindString(23, watermarkServerUrl);
        }
 
        String weather = entity.getWeather();
        if (weather != null) {
            stmt.bindString(24, weather);
        }
 
        String temp = entity.getTemp();
        if (temp != null) {
            stmt.bindString(25, temp);
        }
 
        Long temp1 = entity.getTemp1();
        if (temp1 != null) {
            stmt.bindLong(26, temp1);
        }
 
        Long temp2 = entity.getTemp2();
        if (temp2 != null) {
            // temp2 is ordinal 26 and binds at parameter 27, the last of the 27 columns listed in
            // createTable.
            stmt.bindLong(27, temp2);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the primary key column. A NULL _id gives null instead of 0, which getLong
        // alone would return.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Track readEntity(Cursor cursor, int offset) {
        // The offset lets the caller read a row whose TRACK columns do not start at index 0. For
        // example, with offset 5, id is read from column 5 and temp2 from column 31. The argument
        // order must match the Track constructor's parameters, which follow the Property ordinals.
        // Every column is checked with isNull first, so a NULL comes back as null rather than 0,
        // 0.0 or false.
        Track entity = new Track(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // trackId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // userId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // eventId
            cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4), // startTime
            cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5), // endTime
            cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6), // totalTime
            cursor.isNull(offset + 7) ? null : cursor.getShort(offset + 7) != 0, // isShared
            cursor.isNull(offset + 8) ? null : cursor.getShort(offset + 8) != 0, // isFinished
            cursor.isNull(offset + 9) ? null : cursor.getFloat(offset + 9), // rankDistance
            cursor.isNull(offset + 10) ? null : cursor.getFloat(offset + 10), // rankSpeedPace
            cursor.isNull(offset + 11) ? null : cursor.getFloat(offset + 11), // distance
            cursor.isNull(offset + 12) ? null : cursor.getLong(offset + 12), // syncTime
            cursor.isNull(offset + 13) ? null : cursor.getLong(offset + 13), // syncStatus
            cursor.isNull(offset + 14) ? null : cursor.getLong(offset + 14), // calories
            cursor.isNull(offset + 15) ? null : cursor.getLong(offset + 15), // speedPace
            cursor.isNull(offset + 16) ? null : cursor.getFloat(offset + 16), // avgSpeed
            cursor.isNull(offset + 17) ? null : cursor.getFloat(offset + 17), // minAvgSpeed
            cursor.isNull(offset + 18) ? null : cursor.getFloat(offset + 18), // maxAvgSpeed
            cursor.isNull(offset + 19) ? null : cursor.getDouble(offset + 19), // highAltitude
            cursor.isNull(offset + 20) ? null : cursor.getDouble(offset + 20), // lowAltitude
            cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21), // watermarkLocalPath
            cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22), // watermarkServerUrl
            cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23), // weather
            cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24), // temp
            cursor.isNull(offset + 25) ? null : cursor.getLong(offset + 25), // temp1
            cursor.isNull(offset + 26) ? null : cursor.getLong(offset + 26) // temp2
        );
        // A new Track is created for each call; this method never reuses an existing instance.
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Track entity, int offset) {
        // Fills an existing Track rather than creating one. Every field is overwritten, including
        // with null where the column is NULL, so nothing from the entity's earlier state survives.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setTrackId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setUserId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setEventId(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setStartTime(cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4));
        entity.setEndTime(cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5));
        entity.setTotalTime(cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6));
        // Same 0/1 decoding as in the constructor-based readEntity: any nonzero stored value reads
        // as true.
        entity.setIsShared(cursor.isNull(offset + 7) ? null : cursor.getShort(offset + 7) != 0);
        entity.setIsFinished(cursor.isNull(offset + 8) ? null : cursor.getShort(offset + 8) != 0);
        entity.setRankDistance(cursor.isNull(offset + 9) ? null : cursor.getFloat(offset + 9));
        entity.setRankSpeedPace(cursor.isNull(offset + 10) ? null : cursor.getFloat(offset + 10));
        entity.setDistance(cursor.isNull(offset + 11) ? null : cursor.getFloat(offset + 11));
        entity.setSyncTime(cursor.isNull(offset + 12) ? null : cursor.getLong(offset + 12));
        entity.setSyncStatus(cursor.isNull(offset + 13) ? null : cursor.getLong(offset + 13));
        entity.setCalories(cursor.isNull(offset + 14) ? null : cursor.getLong(offset + 14));
        entity.setSpeedPace(cursor.isNull(offset + 15) ? null : cursor.getLong(offset + 15));
        entity.setAvgSpeed(cursor.isNull(offset + 16) ? null : cursor.getFloat(offset + 16));
        entity.setMinAvgSpeed(cursor.isNull(offset + 17) ? null : cursor.getFloat(offset + 17));
        entity.setMaxAvgSpeed(cursor.isNull(offset + 18) ? null : cursor.getFloat(offset + 18));
        entity.setHighAltitude(cursor.isNull(offset + 19) ? null : cursor.getDouble(offset + 19));
        entity.setLowAltitude(cursor.isNull(offset + 20) ? null : cursor.getDouble(offset + 20));
        entity.setWatermarkLocalPath(cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21));
        entity.setWatermarkServerUrl(cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22));
        entity.setWeather(cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23));
        entity.setTemp(cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24));
        entity.setTemp1(cursor.isNull(offset + 25) ? null : cursor.getLong(offset + 25));
        entity.setTemp2(cursor.isNull(offset + 26) ? null : cursor.getLong(offset + 26));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(Track entity, long rowId) {
        // SQLite returns the new row's rowid from the insert. Because _id is an INTEGER PRIMARY
        // KEY, that rowid is the _id value, so storing it keeps the entity in step with its row.
        // The returned value is then used as the entity's key.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(Track entity) {
        // A null entity yields a null key instead of a NullPointerException. An entity that was
        // never inserted also yields null, since its id is unset.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */    
    @Override    
    protected boolean isEntityUpdateable() {
        // Returning true lets AbstractDao run update operations on TRACK rows, which bindValues
        // supports by binding every column.
        return true;
    }
    
}

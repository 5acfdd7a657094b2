/*
 * Maps LocationPoint objects to the LocationPoint table for greenDAO's AbstractDao, using exactly
 * the columns of LocationPoint2Dao. Properties fixes each column's position. readKey and
 * readEntity use that position as a cursor offset, and bindValues uses it plus one as a statement
 * index. DaoMaster calls the static createTable and dropTable directly on a database; AbstractDao
 * calls the rest while inserting, updating, loading and querying. The rows of one track can be
 * selected with Properties.TrackId in a QueryBuilder.
 */
package com.lenovo.gps.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "LocationPoint". Holds the fixes of finished tracks, keyed by TRACK_ID.
*/
public class LocationPointDao extends AbstractDao<LocationPoint, Long> {

    /**
     * The name is repeated literally in createTable and dropTable, so renaming the table means
     * changing all three.
     */
    public static final String TABLENAME = "LocationPoint";

    /**
     * Properties of entity LocationPoint.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * TRACK_ID is a plain INTEGER column; the table itself does not check that the track
         * exists.
         */
        public final static Property TrackId = new Property(1, Long.class, "trackId", false, "TRACK_ID");
        public final static Property Latitude = new Property(2, Double.class, "latitude", false, "LATITUDE");
        public final static Property Longitude = new Property(3, Double.class, "longitude", false, "LONGITUDE");
        public final static Property Altitude = new Property(4, Double.class, "altitude", false, "ALTITUDE");
        public final static Property Speed = new Property(5, Float.class, "speed", false, "SPEED");
        public final static Property Time = new Property(6, Long.class, "time", false, "TIME");
        public final static Property Accuracy = new Property(7, Float.class, "accuracy", false, "ACCURACY");
    };


    public LocationPointDao(DaoConfig config) {
        super(config);
    }
    
    public LocationPointDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // An empty constraint makes CREATE TABLE fail if 'LocationPoint' is already present.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'LocationPoint' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'TRACK_ID' INTEGER," + // 1: trackId
                "'LATITUDE' REAL," + // 2: latitude
                "'LONGITUDE' REAL," + // 3: longitude
                "'ALTITUDE' REAL," + // 4: altitude
                "'SPEED' REAL," + // 5: speed
                "'TIME' INTEGER," + // 6: time
                "'ACCURACY' REAL);"); // 7: accuracy
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'LocationPoint'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, LocationPoint entity) {
        // Clears leftovers from the last entity bound to this statement, so each null field below
        // ends up NULL.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // Index 1 is for property 0. When id is null the slot stays unbound, so the INTEGER
            // PRIMARY KEY gets the next row id.
            stmt.bindLong(1, id);
        }
 
        Long trackId = entity.getTrackId();
        if (trackId != null) {
            stmt.bindLong(2, trackId);
        }
 
        Double latitude = entity.getLatitude();
        if (latitude != null) {
            stmt.bindDouble(3, latitude);
        }
 
        Double longitude = entity.getLongitude();
        if (longitude != null) {
            stmt.bindDouble(4, longitude);
        }
 
        Double altitude = entity.getAltitude();
        if (altitude != null) {
            stmt.bindDouble(5, altitude);
        }
 
        Float speed = entity.getSpeed();
        if (speed != null) {
            // bindDouble takes the Float unboxed and widened; every float value is exactly
            // representable as a double.
            stmt.bindDouble(6, speed);
        }
 
        Long time = entity.getTime();
        if (time != null) {
            // Stored as INTEGER, so the full long range of time values is kept.
            stmt.bindLong(7, time);
        }
 
        Float accuracy = entity.getAccuracy();
        if (accuracy != null) {
            stmt.bindDouble(8, accuracy);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the _id column at offset, and gives null for a NULL key instead of 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public LocationPoint readEntity(Cursor cursor, int offset) {
        // Offsets 0 to 7 follow Properties. Reading NULL as null keeps a point with unknown
        // altitude distinct from a point at altitude 0.
        LocationPoint entity = new LocationPoint( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // trackId
            cursor.isNull(offset + 2) ? null : cursor.getDouble(offset + 2), // latitude
            cursor.isNull(offset + 3) ? null : cursor.getDouble(offset + 3), // longitude
            cursor.isNull(offset + 4) ? null : cursor.getDouble(offset + 4), // altitude
            cursor.isNull(offset + 5) ? null : cursor.getFloat(offset + 5), // speed
            cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6), // time
            cursor.isNull(offset + 7) ? null : cursor.getFloat(offset + 7) // accuracy
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, LocationPoint entity, int offset) {
        // Overwrites every field of the given object, including id, reading the same offsets as
        // the other readEntity.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setTrackId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setLatitude(cursor.isNull(offset + 2) ? null : cursor.getDouble(offset + 2));
        entity.setLongitude(cursor.isNull(offset + 3) ? null : cursor.getDouble(offset + 3));
        entity.setAltitude(cursor.isNull(offset + 4) ? null : cursor.getDouble(offset + 4));
        entity.setSpeed(cursor.isNull(offset + 5) ? null : cursor.getFloat(offset + 5));
        entity.setTime(cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6));
        entity.setAccuracy(cursor.isNull(offset + 7) ? null : cursor.getFloat(offset + 7));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(LocationPoint entity, long rowId) {
        // Copies the row id that the insert produced into the entity and returns it as the key.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(LocationPoint entity) {
        // A null entity gives a null key rather than an exception, and so does an entity not yet
        // inserted.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */    
    @Override    
    protected boolean isEntityUpdateable() {
        // true allows AbstractDao to update stored rows of this table.
        return true;
    }
    
}

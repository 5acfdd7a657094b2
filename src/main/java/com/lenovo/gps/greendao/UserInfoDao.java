/*
 * Maps UserInfo objects to the UserInfo table for greenDAO's AbstractDao. Properties gives each
 * column's position, type and SQL name. The four int and float properties become NOT NULL columns,
 * and bindValues and readEntity handle them without null checks; the four text fields and the key
 * keep their null checks. DaoMaster runs the static createTable and dropTable, and AbstractDao
 * calls the rest during insert, update, load and query.
 */
package com.lenovo.gps.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "UserInfo". Holds at most one row, the signed-in user.
*/
public class UserInfoDao extends AbstractDao<UserInfo, Long> {

    /**
     * Must match the name written out in createTable and dropTable.
     */
    public static final String TABLENAME = "UserInfo";

    /**
     * Properties of entity UserInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property UserId = new Property(1, String.class, "userId", false, "USER_ID");
        public final static Property LoginType = new Property(2, String.class, "loginType", false, "LOGIN_TYPE");
        public final static Property NickName = new Property(3, String.class, "nickName", false, "NICK_NAME");
        public final static Property AvatarLargeUrl = new Property(4, String.class, "avatarLargeUrl", false, "AVATAR_LARGE_URL");
        /**
         * int.class marks a primitive property, which is why GENDER and the three columns after it
         * are NOT NULL.
         */
        public final static Property Gender = new Property(5, int.class, "gender", false, "GENDER");
        public final static Property Age = new Property(6, int.class, "age", false, "AGE");
        public final static Property Height = new Property(7, int.class, "height", false, "HEIGHT");
        public final static Property Weight = new Property(8, float.class, "weight", false, "WEIGHT");
    };


    public UserInfoDao(DaoConfig config) {
        super(config);
    }
    
    public UserInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Example: ifNotExists false yields CREATE TABLE 'UserInfo' (...), which fails if the
        // table already exists.
        db.execSQL("CREATE TABLE " + constraint + "'UserInfo' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'USER_ID' TEXT," + // 1: userId
                "'LOGIN_TYPE' TEXT," + // 2: loginType
                "'NICK_NAME' TEXT," + // 3: nickName
                "'AVATAR_LARGE_URL' TEXT," + // 4: avatarLargeUrl
                "'GENDER' INTEGER NOT NULL," + // 5: gender
                "'AGE' INTEGER NOT NULL," + // 6: age
                "'HEIGHT' INTEGER NOT NULL," + // 7: height
                "'WEIGHT' REAL NOT NULL);"); // 8: weight
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'UserInfo'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, UserInfo entity) {
        // Without clearing, a text field left null on this entity would keep the string bound for
        // the previous entity.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String userId = entity.getUserId();
        if (userId != null) {
            // Strings bind as TEXT; a null string leaves its slot NULL.
            stmt.bindString(2, userId);
        }
 
        String loginType = entity.getLoginType();
        if (loginType != null) {
            stmt.bindString(3, loginType);
        }
 
        String nickName = entity.getNickName();
        if (nickName != null) {
            stmt.bindString(4, nickName);
        }
 
        String avatarLargeUrl = entity.getAvatarLargeUrl();
        if (avatarLargeUrl != null) {
            stmt.bindString(5, avatarLargeUrl);
        }
        // Bound unconditionally because the getters return primitives, so the NOT NULL columns
        // always get a value; an unset age binds 0.
        stmt.bindLong(6, entity.getGender());
        stmt.bindLong(7, entity.getAge());
        stmt.bindLong(8, entity.getHeight());
        // The float weight is widened to double for the REAL column.
        stmt.bindDouble(9, entity.getWeight());
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Null when _id is NULL; otherwise the key as a long.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public UserInfo readEntity(Cursor cursor, int offset) {
        // Columns 5 to 8 are read without isNull because the schema forbids NULL there; the
        // primitive constructor parameters could not take null anyway.
        UserInfo entity = new UserInfo( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // userId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // loginType
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // nickName
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // avatarLargeUrl
            cursor.getInt(offset + 5), // gender
            cursor.getInt(offset + 6), // age
            cursor.getInt(offset + 7), // height
            cursor.getFloat(offset + 8) // weight
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, UserInfo entity, int offset) {
        // Refills an existing object from the same offsets as the constructor form, so both must
        // change together.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUserId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setLoginType(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setNickName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setAvatarLargeUrl(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setGender(cursor.getInt(offset + 5));
        entity.setAge(cursor.getInt(offset + 6));
        entity.setHeight(cursor.getInt(offset + 7));
        entity.setWeight(cursor.getFloat(offset + 8));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(UserInfo entity, long rowId) {
        // Stores the new row id in the entity and returns it as its key.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(UserInfo entity) {
        // Null for a null entity, and also for one not yet inserted.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */    
    @Override    
    protected boolean isEntityUpdateable() {
        // true lets AbstractDao update UserInfo rows in place.
        return true;
    }
    
}

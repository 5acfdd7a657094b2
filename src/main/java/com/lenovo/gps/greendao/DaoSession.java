/*
 * Gathers the greenDAO DAOs for Track, LocationPoint, LocationPoint2 and UserInfo over one
 * database. The constructor clones each DAO's config from daoConfigMap so this session has its own
 * identity scope of the given type. It builds each DAO on its cloned config and registers it under
 * its entity class, which lets the AbstractDaoSession methods find it. clear empties those four
 * scopes.
 */
package com.lenovo.gps.greendao;

import android.database.sqlite.SQLiteDatabase;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Map;

public class DaoSession extends AbstractDaoSession {

    private final DaoConfig trackDaoConfig;
    private final DaoConfig locationPointDaoConfig;
    private final DaoConfig locationPoint2DaoConfig;
    private final DaoConfig userInfoDaoConfig;

    private final TrackDao trackDao;
    private final LocationPointDao locationPointDao;
    private final LocationPoint2Dao locationPoint2Dao;
    private final UserInfoDao userInfoDao;

    public DaoSession(SQLiteDatabase db, IdentityScopeType type,
            Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
                    daoConfigMap) {
        super(db);

        // Cloning keeps the scope set on the next line local to this session. daoConfigMap must
        // hold an entry for each DAO class, or get returns null and clone throws.
        trackDaoConfig = daoConfigMap.get(TrackDao.class).clone();
        trackDaoConfig.initIdentityScope(type);

        locationPointDaoConfig = daoConfigMap.get(
                LocationPointDao.class).clone();
        locationPointDaoConfig.initIdentityScope(type);

        locationPoint2DaoConfig = daoConfigMap.get(
                LocationPoint2Dao.class).clone();
        locationPoint2DaoConfig.initIdentityScope(type);

        userInfoDaoConfig = daoConfigMap.get(UserInfoDao.class).clone();
        userInfoDaoConfig.initIdentityScope(type);

        // Each DAO gets the config whose identity scope was initialised above, plus this session.
        trackDao = new TrackDao(trackDaoConfig, this);
        locationPointDao = new LocationPointDao(locationPointDaoConfig,
                this);
        locationPoint2Dao = new LocationPoint2Dao(
                locationPoint2DaoConfig, this);
        userInfoDao = new UserInfoDao(userInfoDaoConfig, this);

        // Registration maps each entity class to its DAO, which is how the session's generic
        // insert, load and delete calls choose the DAO.
        registerDao(Track.class, trackDao);
        registerDao(LocationPoint.class, locationPointDao);
        registerDao(LocationPoint2.class, locationPoint2Dao);
        registerDao(UserInfo.class, userInfoDao);
    }

    /**
     * Only the in-memory identity caches are emptied; rows in the database are untouched.
     */
    public void clear() {
        trackDaoConfig.getIdentityScope().clear();
        locationPointDaoConfig.getIdentityScope().clear();
        locationPoint2DaoConfig.getIdentityScope().clear();
        userInfoDaoConfig.getIdentityScope().clear();
    }

    public LocationPoint2Dao getLocationPoint2Dao() {
        return locationPoint2Dao;
    }

    public LocationPointDao getLocationPointDao() {
        return locationPointDao;
    }

    public TrackDao getTrackDao() {
        return trackDao;
    }

    public UserInfoDao getUserInfoDao() {
        return userInfoDao;
    }

}

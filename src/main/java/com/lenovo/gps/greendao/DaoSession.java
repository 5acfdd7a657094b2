package com.lenovo.gps.greendao;

import android.database.sqlite.SQLiteDatabase;

import b.a.a.b.d;
import b.a.a.c.a_2;
import b.a.a.c_2;

import java.util.Map;

public class DaoSession extends c_2 {

    private final a_2 trackDaoConfig;
    private final a_2 locationPointDaoConfig;
    private final a_2 locationPoint2DaoConfig;
    private final a_2 userInfoDaoConfig;

    private final TrackDao trackDao;
    private final LocationPointDao locationPointDao;
    private final LocationPoint2Dao locationPoint2Dao;
    private final UserInfoDao userInfoDao;

    /**
     * The map must hold an entry for each of the four DAO classes. A missing one throws
     * NullPointerException here.
     */
    public DaoSession(SQLiteDatabase db, d type,
            Map<Class<? extends b.a.a.a_2<?, ?>>, a_2>
                    daoConfigMap) {
        super(db);

        trackDaoConfig = daoConfigMap.get(TrackDao.class).a();
        trackDaoConfig.a(type);

        locationPointDaoConfig = daoConfigMap.get(
                LocationPointDao.class).a();
        locationPointDaoConfig.a(type);

        locationPoint2DaoConfig = daoConfigMap.get(
                LocationPoint2Dao.class).a();
        locationPoint2DaoConfig.a(type);

        userInfoDaoConfig = daoConfigMap.get(UserInfoDao.class).a();
        userInfoDaoConfig.a(type);

        // Each DAO is given its config, so all configs are prepared before any DAO is built.
        trackDao = new TrackDao(trackDaoConfig, this);
        locationPointDao = new LocationPointDao(locationPointDaoConfig,
                this);
        locationPoint2Dao = new LocationPoint2Dao(
                locationPoint2DaoConfig, this);
        userInfoDao = new UserInfoDao(userInfoDaoConfig, this);

        // Registers each entity class with its DAO. A new entity needs its own line here and in
        // clear().
        registerDao(Track.class, trackDao);
        registerDao(LocationPoint.class, locationPointDao);
        registerDao(LocationPoint2.class, locationPoint2Dao);
        registerDao(UserInfo.class, userInfoDao);
    }

    /**
     * Applies the same call to all four configs. Keep it in step with the set of DAOs above.
     */
    public void clear() {
        trackDaoConfig.b().a();
        locationPointDaoConfig.b().a();
        locationPoint2DaoConfig.b().a();
        userInfoDaoConfig.b().a();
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

/*
 * Builds one instance of each table DAO for a session and gives each its own copy of the master's
 * config, so entity caching stays private to that session. The constructor clones each config,
 * sets its identity scope type, builds the DAO and registers it under its entity class. clear
 * empties all three caches.
 */
package com.tencent.wegame.greendao.dao;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

public class DaoSession extends AbstractDaoSession {

    private final DaoConfig commonKVDaoConfig;
    private final DaoConfig mapOffLineInfoDaoConfig;
    private final DaoConfig mapOffLineInfoRelationDaoConfig;

    private final CommonKVDao commonKVDao;
    private final MapOffLineInfoDao mapOffLineInfoDao;
    private final MapOffLineInfoRelationDao mapOffLineInfoRelationDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
        super(db);

        // Cloning keeps this session's identity scope separate from other sessions made from the
        // same map; if a DAO class is missing from the map, get returns null and clone throws
        // NullPointerException.
        commonKVDaoConfig = daoConfigMap.get(CommonKVDao.class).clone();
        commonKVDaoConfig.initIdentityScope(type);

        mapOffLineInfoDaoConfig = daoConfigMap.get(MapOffLineInfoDao.class).clone();
        mapOffLineInfoDaoConfig.initIdentityScope(type);

        mapOffLineInfoRelationDaoConfig = daoConfigMap.get(MapOffLineInfoRelationDao.class).clone();
        mapOffLineInfoRelationDaoConfig.initIdentityScope(type);

        // The DAOs are built only after their configs have an identity scope, because each
        // receives its config already set up.
        commonKVDao = new CommonKVDao(commonKVDaoConfig, this);
        mapOffLineInfoDao = new MapOffLineInfoDao(mapOffLineInfoDaoConfig, this);
        mapOffLineInfoRelationDao = new MapOffLineInfoRelationDao(mapOffLineInfoRelationDaoConfig, this);

        // Registration lets the session's generic entity methods find the DAO for an entity class.
        registerDao(CommonKV.class, commonKVDao);
        registerDao(MapOffLineInfo.class, mapOffLineInfoDao);
        registerDao(MapOffLineInfoRelation.class, mapOffLineInfoRelationDao);
    }
    
    public void clear() {
        // After clearing, entities are read again from the database instead of being returned from
        // the cache.
        commonKVDaoConfig.clearIdentityScope();
        mapOffLineInfoDaoConfig.clearIdentityScope();
        mapOffLineInfoRelationDaoConfig.clearIdentityScope();
    }

    public CommonKVDao getCommonKVDao() {
        return commonKVDao;
    }

    public MapOffLineInfoDao getMapOffLineInfoDao() {
        return mapOffLineInfoDao;
    }

    public MapOffLineInfoRelationDao getMapOffLineInfoRelationDao() {
        return mapOffLineInfoRelationDao;
    }

}

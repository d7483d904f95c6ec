package com.tencent.wegame.greendao.dao;

import java.util.Map;

import org.greenrobot.greendao.b.a_2;
import org.greenrobot.greendao.c_2;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

public class DaoSession extends c_2 {

    private final a_2 commonKVDaoConfig;
    private final a_2 mapOffLineInfoDaoConfig;
    private final a_2 mapOffLineInfoRelationDaoConfig;

    private final CommonKVDao commonKVDao;
    private final MapOffLineInfoDao mapOffLineInfoDao;
    private final MapOffLineInfoRelationDao mapOffLineInfoRelationDao;

    public DaoSession(org.greenrobot.greendao.a.a_2 db, IdentityScopeType type, Map<Class<? extends org.greenrobot.greendao.a_2<?, ?>>, a_2> daoConfigMap) {
        super(db);

        // get returns null for a DAO class not registered in DaoMaster, and the call then throws
        // NullPointerException.
        commonKVDaoConfig = daoConfigMap.get(CommonKVDao.class).a();
        commonKVDaoConfig.a(type);

        mapOffLineInfoDaoConfig = daoConfigMap.get(MapOffLineInfoDao.class).a();
        mapOffLineInfoDaoConfig.a(type);

        mapOffLineInfoRelationDaoConfig = daoConfigMap.get(MapOffLineInfoRelationDao.class).a();
        mapOffLineInfoRelationDaoConfig.a(type);

        // The DAOs are built only after each config has received the session's identity scope
        // type.
        commonKVDao = new CommonKVDao(commonKVDaoConfig, this);
        mapOffLineInfoDao = new MapOffLineInfoDao(mapOffLineInfoDaoConfig, this);
        mapOffLineInfoRelationDao = new MapOffLineInfoRelationDao(mapOffLineInfoRelationDaoConfig, this);

        // DAOs are registered by entity class, so each entity class maps to exactly one DAO.
        registerDao(CommonKV.class, commonKVDao);
        registerDao(MapOffLineInfo.class, mapOffLineInfoDao);
        registerDao(MapOffLineInfoRelation.class, mapOffLineInfoRelationDao);
    }
    
    public void clear() {
        commonKVDaoConfig.c();
        mapOffLineInfoDaoConfig.c();
        mapOffLineInfoRelationDaoConfig.c();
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

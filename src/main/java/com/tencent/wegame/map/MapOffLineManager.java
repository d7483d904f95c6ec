/*
 * Keeps one process-wide access point to the offline map tables in "gamehelper.db": the map info
 * DAO and the role-to-map relation DAO, both taken from one greenDAO session. The first
 * getInstance call opens the database. Queries fetch one map by map id or all maps of a game
 * sorted by name, and can narrow that list to the maps a role is bound to through the relation
 * table. A stored offline version above zero means the map is downloaded; WGMapDownloadActivity
 * resets it to zero on delete and writes it back through save.
 */
package com.tencent.wegame.map;

import android.text.TextUtils;

import com.tencent.wegame.common.app.AppContext;
import com.tencent.wegame.common.utils.CollectionUtils;
import com.tencent.wegame.greendao.dao.DaoMaster;
import com.tencent.wegame.greendao.dao.DaoSession;
import com.tencent.wegame.greendao.dao.MapOffLineInfo;
import com.tencent.wegame.greendao.dao.MapOffLineInfoDao;
import com.tencent.wegame.greendao.dao.MapOffLineInfoRelation;
import com.tencent.wegame.greendao.dao.MapOffLineInfoRelationDao;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class MapOffLineManager {

    private MapOffLineInfoDao infoDao;
    private MapOffLineInfoRelationDao relationDao;

    /**
     * volatile is needed for the double-checked locking below, so other threads see a fully built
     * instance once the field is non-null.
     */
    private static volatile MapOffLineManager instance = null;

    public static MapOffLineManager getInstance() {
        // The outer check skips the lock after creation. The inner check stops two threads that
        // both saw null from each building a manager and opening the database twice.
        if (instance == null) {
            synchronized (MapOffLineManager.class) {
                if (instance == null) {
                    instance = new MapOffLineManager();
                }
            }
        }

        return instance;
    }

    private MapOffLineManager() {
        // getWritableDatabase opens or creates the file during construction, so the first
        // getInstance call does disk I/O on the calling thread.
        DaoMaster.OpenHelper dbHelper = new DaoMaster.DevOpenHelper(AppContext.get(), "gamehelper.db");
        DaoSession daoSession = new DaoMaster(dbHelper.getWritableDatabase()).newSession();

        infoDao = daoSession.getMapOffLineInfoDao();
        relationDao = daoSession.getMapOffLineInfoRelationDao();
    }

    /**
     * Returns the session's relation DAO; rows written through it change what queryByRoleAndGame
     * returns.
     */
    public MapOffLineInfoRelationDao getRelationDao() {
        return relationDao;
    }

    /**
     * A null or empty mapId returns null without querying. If several rows share the id, only the
     * first in the list is returned.
     */
    public MapOffLineInfo queryByMapId(String mapId) {
        MapOffLineInfo mapInfo = null;
        if (!TextUtils.isEmpty(mapId)) {
            List<MapOffLineInfo> mapInfoList = infoDao.queryBuilder().where(MapOffLineInfoDao.Properties.MapId.eq(mapId)).list();
            if (!CollectionUtils.isEmpty(mapInfoList)) {
                mapInfo = mapInfoList.get(0);
            }
        }

        return mapInfo;
    }

    public void save(MapOffLineInfo mapInfo) {
        if (mapInfo != null) {
            // insertOrReplace overwrites a row with the same key instead of failing; a null
            // mapInfo is ignored.
            infoDao.insertOrReplace(mapInfo);
        }
    }

    public List<MapOffLineInfo> queryByGameId(int gameId) {
        List<MapOffLineInfo> mapInfoList = infoDao.queryBuilder().where(MapOffLineInfoDao.Properties.GameId.eq(gameId)).build().list();
        /**
         * 按地图名称排序
         */
        if (mapInfoList != null) {
            // Sorts in place with String.compareTo, which compares code points and is
            // case-sensitive; for example, "Bay" sorts before "apple".
            Collections.sort(mapInfoList, new Comparator<MapOffLineInfo>() {
                @Override
                public int compare(MapOffLineInfo o1, MapOffLineInfo o2) {
                    return o1.getMapName().compareTo(o2.getMapName());
                }
            });
        }
        return mapInfoList;
    }

    public List<MapOffLineInfo> queryByRoleAndGame(String roleId, int gameId) {
        // Starts from the game's name-sorted list, so the filtered result keeps name order.
        List<MapOffLineInfo> mapInfoList = queryByGameId(gameId);
        if (mapInfoList != null) {
            // Fetches the role's bindings across all games; a binding only has an effect if its
            // mapId belongs to one of this game's maps.
            List<MapOffLineInfoRelation> relationList = relationDao.queryBuilder().where(MapOffLineInfoRelationDao.Properties.RoleId.eq(roleId)).build().list();
            // 没有角色绑定时返回全部地图
            if (relationList != null && relationList.size() != 0) {
                List<MapOffLineInfo> retMapInfoList = new ArrayList<>(mapInfoList.size());
                /**
                 * 只保留与角色绑定的地图
                 */
                for (MapOffLineInfo mapInfo : mapInfoList) {
                    boolean isFind = false;
                    for (MapOffLineInfoRelation relation : relationList) {
                        // Each map is checked against every binding, so the work is maps ×
                        // bindings. Example: maps A, B, C with bindings for A and C give [A, C].
                        if (relation.getMapId().equals(mapInfo.getMapId())) {
                            isFind = true;
                            break;
                        }
                    }
                    if (isFind) {
                        retMapInfoList.add(mapInfo);
                    }
                }

                mapInfoList = retMapInfoList;
            }
        }
        return mapInfoList;
    }

    public boolean isDownloaded(String mapId) {
        if (TextUtils.isEmpty(mapId)) {
            return false;
        } else {
            MapOffLineInfo mapOffLineInfo = queryByMapId(mapId);
            // A stored row can still count as not downloaded, because deleteMap keeps the row and
            // sets its version to 0.
            return mapOffLineInfo != null && mapOffLineInfo.getMapOffLineVersion() > 0;
        }
    }
}

/*
 * Singleton storage of SceneCache rows: it supplies Storage with the SceneCache table description
 * and a fresh SceneCache for each query row. Its event getters return null.
 */
package com.tencent.gamehelper.storage;

import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.model.DBItem;
import com.tencent.gamehelper.model.SceneCache;

/**
 * Table of SceneCache rows in the current user's database. It fires no add, modify or delete events.
 */
public class SceneCacheStorage extends Storage<SceneCache> {

    private static volatile SceneCacheStorage sInstance;

    private SceneCacheStorage() {
    }

    public static SceneCacheStorage getInstance() {
        if (sInstance == null) {
            synchronized (SceneCacheStorage.class) {
                if (sInstance == null) {
                    sInstance = new SceneCacheStorage();
                }
            }
        }
        return sInstance;
    }

    @Override
    public DBItem.DBInfo getDBInfo() {
        return SceneCache.dbInfo;
    }

    @Override
    public SceneCache getNewItem() {
        return new SceneCache();
    }

    /**
     * A null id makes notifyEvent skip posting, so add, addList, addOrUpdate and the other writes
     * change rows silently even when notify is true.
     */
    @Override
    public EventId getAddEventId() {
        return null;
    }

    @Override
    public EventId getMODEventId() {
        return null;
    }

    @Override
    public EventId getDELEventId() {
        return null;
    }
}

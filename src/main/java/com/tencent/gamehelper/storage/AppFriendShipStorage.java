/*
 * Binds AppFriendShip rows to the Storage base through a table description, a blank item factory
 * and three event ids for add, modify and delete. The class keeps a single instance, built on
 * first use.
 */
package com.tencent.gamehelper.storage;

import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.model.DBItem;
import com.tencent.gamehelper.model.AppFriendShip;

/**
 * Table of AppFriendShip rows in the current user's database.
 */
public class AppFriendShipStorage extends Storage<AppFriendShip> {

    private static volatile AppFriendShipStorage sInstance;

    private AppFriendShipStorage() {
    }

    public static AppFriendShipStorage getInstance() {
        // The first check skips the lock once the instance exists; the second, under the class
        // lock, stops two threads that both saw null from building two instances.
        if (sInstance == null) {
            synchronized (AppFriendShipStorage.class) {
                if (sInstance == null) {
                    sInstance = new AppFriendShipStorage();
                }
            }
        }
        return sInstance;
    }

    @Override
    public DBItem.DBInfo getDBInfo() {
        return AppFriendShip.dbInfo;
    }

    @Override
    public AppFriendShip getNewItem() {
        return new AppFriendShip();
    }

    @Override
    public EventId getAddEventId() {
        return EventId.ON_STG_APPFRIENDSHIP_ADD;
    }

    @Override
    public EventId getMODEventId() {
        return EventId.ON_STG_APPFRIENDSHIP_MOD;
    }

    @Override
    public EventId getDELEventId() {
        return EventId.ON_STG_APPFRIENDSHIP_DEL;
    }
}

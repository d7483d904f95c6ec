/*
 * Singleton storage of RoleFriendShip rows: it hands the shared Storage code the RoleFriendShip
 * table description and a blank RoleFriendShip for each query row to fill. It also names the three
 * events that Storage posts after rows are added, modified or deleted.
 */
package com.tencent.gamehelper.storage;

import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.model.DBItem;
import com.tencent.gamehelper.model.RoleFriendShip;

/**
 * Table of RoleFriendShip rows in the current user's database.
 */
public class RoleFriendShipStorage extends Storage<RoleFriendShip> {

    /**
     * Volatile so that a thread reading it outside the lock in getInstance sees a fully
     * constructed instance.
     */
    private static volatile RoleFriendShipStorage sInstance;

    private RoleFriendShipStorage() {
    }

    public static RoleFriendShipStorage getInstance() {
        if (sInstance == null) {
            synchronized (RoleFriendShipStorage.class) {
                if (sInstance == null) {
                    sInstance = new RoleFriendShipStorage();
                }
            }
        }
        return sInstance;
    }

    @Override
    public DBItem.DBInfo getDBInfo() {
        return RoleFriendShip.dbInfo;
    }

    @Override
    public RoleFriendShip getNewItem() {
        return new RoleFriendShip();
    }

    @Override
    public EventId getAddEventId() {
        return EventId.ON_STG_ROLEFRIENDSHIP_ADD;
    }

    @Override
    public EventId getMODEventId() {
        return EventId.ON_STG_ROLEFRIENDSHIP_MOD;
    }

    @Override
    public EventId getDELEventId() {
        return EventId.ON_STG_ROLEFRIENDSHIP_DEL;
    }
}

/*
 * Singleton storage of RoleRemarkItem rows: it gives Storage the RoleRemarkItem table description,
 * creates the empty items that query rows are read into, and supplies the remark add, modify and
 * delete events posted after writes.
 */
package com.tencent.gamehelper.storage;

import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.model.DBItem;
import com.tencent.gamehelper.model.RoleRemarkItem;

/**
 * Table of RoleRemarkItem rows in the current user's database.
 */
public class RoleRemarkStorage extends Storage<RoleRemarkItem> {

    private static volatile RoleRemarkStorage sInstance;

    private RoleRemarkStorage() {
    }

    /**
     * Double-checked locking: the lock is taken only while the instance is still null, and the
     * second check stops two threads that both saw null from each building one.
     */
    public static RoleRemarkStorage getInstance() {
        if (sInstance == null) {
            synchronized (RoleRemarkStorage.class) {
                if (sInstance == null) {
                    sInstance = new RoleRemarkStorage();
                }
            }
        }
        return sInstance;
    }

    @Override
    public DBItem.DBInfo getDBInfo() {
        return RoleRemarkItem.dbInfo;
    }

    @Override
    public RoleRemarkItem getNewItem() {
        return new RoleRemarkItem();
    }

    @Override
    public EventId getAddEventId() {
        return EventId.ON_STG_ROLE_REMARK_ADD;
    }

    @Override
    public EventId getMODEventId() {
        return EventId.ON_STG_ROLE_REMARK_MOD;
    }

    @Override
    public EventId getDELEventId() {
        return EventId.ON_STG_ROLE_REMARK_DEL;
    }
}

/*
 * Singleton storage of Role rows: Storage reads the Role table description from it, fills a new
 * Role from each query row, and posts the role add, modify or delete event after a write.
 */
package com.tencent.gamehelper.storage;

import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.model.DBItem;
import com.tencent.gamehelper.model.Role;

/**
 * Table of Role rows in the current user's database.
 */
public class RoleStorage extends Storage<Role> {

    private static volatile RoleStorage sInstance;

    private RoleStorage() {
    }

    public static RoleStorage getInstance() {
        if (sInstance == null) {
            synchronized (RoleStorage.class) {
                if (sInstance == null) {
                    sInstance = new RoleStorage();
                }
            }
        }
        return sInstance;
    }

    /**
     * The Storage constructor reads this once into mDbInfo, before this subclass's own
     * construction has finished.
     */
    @Override
    public DBItem.DBInfo getDBInfo() {
        return Role.dbInfo;
    }

    @Override
    public Role getNewItem() {
        return new Role();
    }

    @Override
    public EventId getAddEventId() {
        return EventId.ON_STG_ROLE_ADD;
    }

    @Override
    public EventId getMODEventId() {
        return EventId.ON_STG_ROLE_MOD;
    }

    @Override
    public EventId getDELEventId() {
        return EventId.ON_STG_ROLE_DEL;
    }
}

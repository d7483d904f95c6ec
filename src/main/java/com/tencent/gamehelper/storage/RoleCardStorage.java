/*
 * Supplies the Storage base with RoleCard.dbInfo and a new RoleCard per call, and returns null for
 * all three event ids. A single instance is created lazily.
 */
package com.tencent.gamehelper.storage;

import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.model.DBItem;
import com.tencent.gamehelper.model.RoleCard;

/**
 * Table of RoleCard rows in the current user's database. It fires no add, modify or delete events.
 */
public class RoleCardStorage extends Storage<RoleCard> {

    private static volatile RoleCardStorage sInstance;

    private RoleCardStorage() {
    }

    public static RoleCardStorage getInstance() {
        if (sInstance == null) {
            synchronized (RoleCardStorage.class) {
                if (sInstance == null) {
                    // Assigned while holding the class lock, after the recheck, so at most one
                    // RoleCardStorage is ever built.
                    sInstance = new RoleCardStorage();
                }
            }
        }
        return sInstance;
    }

    @Override
    public DBItem.DBInfo getDBInfo() {
        return RoleCard.dbInfo;
    }

    @Override
    public RoleCard getNewItem() {
        return new RoleCard();
    }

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

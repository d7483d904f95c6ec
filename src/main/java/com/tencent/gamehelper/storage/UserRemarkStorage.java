/*
 * Singleton storage of UserRemarkItem rows: it provides Storage with the UserRemarkItem table
 * description, builds the empty items read from query rows, and names the user remark events that
 * Storage posts after writes commit.
 */
package com.tencent.gamehelper.storage;

import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.model.DBItem;
import com.tencent.gamehelper.model.UserRemarkItem;

/**
 * Table of UserRemarkItem rows in the current user's database.
 */
public class UserRemarkStorage extends Storage<UserRemarkItem> {

    private static volatile UserRemarkStorage sInstance;

    private UserRemarkStorage() {
    }

    /**
     * Both null checks are needed: the outer one avoids locking once the instance exists, the
     * inner one stops a second construction by a thread that waited on the lock.
     */
    public static UserRemarkStorage getInstance() {
        if (sInstance == null) {
            synchronized (UserRemarkStorage.class) {
                if (sInstance == null) {
                    sInstance = new UserRemarkStorage();
                }
            }
        }
        return sInstance;
    }

    @Override
    public DBItem.DBInfo getDBInfo() {
        return UserRemarkItem.dbInfo;
    }

    @Override
    public UserRemarkItem getNewItem() {
        return new UserRemarkItem();
    }

    @Override
    public EventId getAddEventId() {
        return EventId.ON_STG_USER_REMARK_ADD;
    }

    @Override
    public EventId getMODEventId() {
        return EventId.ON_STG_USER_REMARK_MOD;
    }

    @Override
    public EventId getDELEventId() {
        return EventId.ON_STG_USER_REMARK_DEL;
    }
}

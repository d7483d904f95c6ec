/*
 * Ties AppContact rows to the shared Storage base by supplying the table description
 * AppContact.dbInfo, a blank AppContact to fill, and the fixed add, modify and delete event ids.
 * One lazily built instance, reached through getInstance, serves every caller.
 */
package com.tencent.gamehelper.storage;

import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.model.DBItem;
import com.tencent.gamehelper.model.AppContact;

/**
 * Table of AppContact rows in the current user's database.
 */
public class AppContactStorage extends Storage<AppContact> {

    /**
     * Volatile so that a thread reading it outside the lock sees either null or a fully built
     * instance, never a half constructed one.
     */
    private static volatile AppContactStorage sInstance;

    private AppContactStorage() {
    }

    public static AppContactStorage getInstance() {
        if (sInstance == null) {
            synchronized (AppContactStorage.class) {
                if (sInstance == null) {
                    sInstance = new AppContactStorage();
                }
            }
        }
        return sInstance;
    }

    @Override
    public DBItem.DBInfo getDBInfo() {
        return AppContact.dbInfo;
    }

    @Override
    public AppContact getNewItem() {
        return new AppContact();
    }

    @Override
    public EventId getAddEventId() {
        return EventId.ON_STG_APPCONTACT_ADD;
    }

    @Override
    public EventId getMODEventId() {
        return EventId.ON_STG_APPCONTACT_MOD;
    }

    @Override
    public EventId getDELEventId() {
        return EventId.ON_STG_APPCONTACT_DEL;
    }
}

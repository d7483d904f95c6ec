/*
 * Gives the Storage base OfficialAccountsItem.dbInfo, a new item per call and the official account
 * event ids. One shared instance is built on first use with double-checked locking.
 */
package com.tencent.gamehelper.storage;

import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.model.DBItem;
import com.tencent.gamehelper.model.OfficialAccountsItem;

/**
 * Table of OfficialAccountsItem rows in the current user's database.
 */
public class OfficialAccountsStorage extends Storage<OfficialAccountsItem> {

    /**
     * Volatile pairs with the locked recheck so no thread can read a reference to an object whose
     * construction has not finished.
     */
    private static volatile OfficialAccountsStorage sInstance;

    private OfficialAccountsStorage() {
    }

    public static OfficialAccountsStorage getInstance() {
        if (sInstance == null) {
            synchronized (OfficialAccountsStorage.class) {
                if (sInstance == null) {
                    sInstance = new OfficialAccountsStorage();
                }
            }
        }
        return sInstance;
    }

    @Override
    public DBItem.DBInfo getDBInfo() {
        return OfficialAccountsItem.dbInfo;
    }

    @Override
    public OfficialAccountsItem getNewItem() {
        return new OfficialAccountsItem();
    }

    @Override
    public EventId getAddEventId() {
        return EventId.ON_STG_OFFICIAL_ADD;
    }

    @Override
    public EventId getMODEventId() {
        return EventId.ON_STG_OFFICIAL_MOD;
    }

    @Override
    public EventId getDELEventId() {
        return EventId.ON_STG_OFFICIAL_DEL;
    }
}

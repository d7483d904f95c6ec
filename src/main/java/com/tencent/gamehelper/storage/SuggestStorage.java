/*
 * Singleton storage of SuggestItem rows: it lends Storage the SuggestItem table description and a
 * new SuggestItem for every query row, and names the suggest events posted after adds,
 * modifications and deletes.
 */
package com.tencent.gamehelper.storage;

import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.model.DBItem;
import com.tencent.gamehelper.model.SuggestItem;

/**
 * Table of SuggestItem rows in the current user's database.
 */
public class SuggestStorage extends Storage<SuggestItem> {

    private static volatile SuggestStorage sInstance;

    private SuggestStorage() {
    }

    /**
     * The class lock is taken only on the first calls; once the volatile field is set, callers
     * return it without locking.
     */
    public static SuggestStorage getInstance() {
        if (sInstance == null) {
            synchronized (SuggestStorage.class) {
                if (sInstance == null) {
                    sInstance = new SuggestStorage();
                }
            }
        }
        return sInstance;
    }

    @Override
    public DBItem.DBInfo getDBInfo() {
        return SuggestItem.dbInfo;
    }

    @Override
    public SuggestItem getNewItem() {
        return new SuggestItem();
    }

    @Override
    public EventId getAddEventId() {
        return EventId.ON_STG_SUGGEST_ADD;
    }

    @Override
    public EventId getMODEventId() {
        return EventId.ON_STG_SUGGEST_MOD;
    }

    @Override
    public EventId getDELEventId() {
        return EventId.ON_STG_SUGGEST_DEL;
    }
}

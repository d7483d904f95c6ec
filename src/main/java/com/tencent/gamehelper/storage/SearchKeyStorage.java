/*
 * Singleton storage of SearchKey rows: Storage takes the SearchKey table description and the empty
 * items for query rows from it. Writes go through the shared Storage code unchanged.
 */
package com.tencent.gamehelper.storage;

import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.model.DBItem;
import com.tencent.gamehelper.model.SearchKey;

/**
 * Table of SearchKey rows in the current user's database. It fires no add, modify or delete events.
 */
public class SearchKeyStorage extends Storage<SearchKey> {

    private static volatile SearchKeyStorage sInstance;

    private SearchKeyStorage() {
    }

    public static SearchKeyStorage getInstance() {
        if (sInstance == null) {
            synchronized (SearchKeyStorage.class) {
                if (sInstance == null) {
                    sInstance = new SearchKeyStorage();
                }
            }
        }
        return sInstance;
    }

    @Override
    public DBItem.DBInfo getDBInfo() {
        return SearchKey.dbInfo;
    }

    @Override
    public SearchKey getNewItem() {
        return new SearchKey();
    }

    /**
     * Returning null here, as in the modify and delete getters, turns off every Storage event for
     * this table, whatever the notify argument says.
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

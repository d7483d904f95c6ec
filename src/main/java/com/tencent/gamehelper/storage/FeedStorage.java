/*
 * Provides the Storage base with FeedItem.dbInfo, a new FeedItem per call and the three feed event
 * ids. A single instance is created on first request.
 */
package com.tencent.gamehelper.storage;

import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.model.DBItem;
import com.tencent.gamehelper.model.FeedItem;

/**
 * Table of FeedItem rows in the current user's database.
 */
public class FeedStorage extends Storage<FeedItem> {

    private static volatile FeedStorage sInstance;

    /**
     * Private constructor; getInstance is the only entry point.
     */
    private FeedStorage() {
    }

    public static FeedStorage getInstance() {
        if (sInstance == null) {
            synchronized (FeedStorage.class) {
                if (sInstance == null) {
                    sInstance = new FeedStorage();
                }
            }
        }
        return sInstance;
    }

    @Override
    public DBItem.DBInfo getDBInfo() {
        return FeedItem.dbInfo;
    }

    @Override
    public FeedItem getNewItem() {
        return new FeedItem();
    }

    @Override
    public EventId getAddEventId() {
        return EventId.ON_STG_FEED_ADD;
    }

    @Override
    public EventId getMODEventId() {
        return EventId.ON_STG_FEED_MOD;
    }

    @Override
    public EventId getDELEventId() {
        return EventId.ON_STG_FEED_DEL;
    }
}

/*
 * Binds HotFeedItem rows to the Storage base with HotFeedItem.dbInfo, a fresh item per call and
 * the hot feed event ids. All users share one instance, built on first call.
 */
package com.tencent.gamehelper.storage;

import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.model.DBItem;
import com.tencent.gamehelper.model.HotFeedItem;

/**
 * Table of HotFeedItem rows in the current user's database.
 */
public class HotFeedStorage extends Storage<HotFeedItem> {

    private static volatile HotFeedStorage sInstance;

    private HotFeedStorage() {
    }

    public static HotFeedStorage getInstance() {
        if (sInstance == null) {
            synchronized (HotFeedStorage.class) {
                if (sInstance == null) {
                    sInstance = new HotFeedStorage();
                }
            }
        }
        return sInstance;
    }

    @Override
    public DBItem.DBInfo getDBInfo() {
        return HotFeedItem.dbInfo;
    }

    @Override
    public HotFeedItem getNewItem() {
        // A new object on each call, so filling one item never changes another.
        return new HotFeedItem();
    }

    @Override
    public EventId getAddEventId() {
        return EventId.ON_STG_HOT_FEED_ADD;
    }

    @Override
    public EventId getMODEventId() {
        return EventId.ON_STG_HOT_FEED_MOD;
    }

    @Override
    public EventId getDELEventId() {
        return EventId.ON_STG_HOT_FEED_DEL;
    }
}

/*
 * Supplies the Storage base with what it needs for CircleHotFeedItem rows:
 * CircleHotFeedItem.dbInfo as the table, a fresh item per call, and the three hot feed event ids.
 * All callers share one instance.
 */
package com.tencent.gamehelper.storage;

import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.model.DBItem;
import com.tencent.gamehelper.model.CircleHotFeedItem;

/**
 * Table of CircleHotFeedItem rows in the current user's database.
 */
public class CircleHotFeedStorage extends Storage<CircleHotFeedItem> {

    private static volatile CircleHotFeedStorage sInstance;

    /**
     * Private, so getInstance is the only way to obtain an instance and every caller gets the same
     * one.
     */
    private CircleHotFeedStorage() {
    }

    public static CircleHotFeedStorage getInstance() {
        if (sInstance == null) {
            synchronized (CircleHotFeedStorage.class) {
                if (sInstance == null) {
                    sInstance = new CircleHotFeedStorage();
                }
            }
        }
        return sInstance;
    }

    @Override
    public DBItem.DBInfo getDBInfo() {
        return CircleHotFeedItem.dbInfo;
    }

    @Override
    public CircleHotFeedItem getNewItem() {
        return new CircleHotFeedItem();
    }

    @Override
    public EventId getAddEventId() {
        return EventId.ON_STG_CIRCLE_HOT_FEED_ADD;
    }

    @Override
    public EventId getMODEventId() {
        return EventId.ON_STG_CIRCLE_HOT_FEED_MOD;
    }

    @Override
    public EventId getDELEventId() {
        return EventId.ON_STG_CIRCLE_HOT_FEED_DEL;
    }
}

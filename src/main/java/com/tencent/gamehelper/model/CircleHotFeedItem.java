/*
 * Records which circle hot feeds were stored and when, as rows of an auto-built table with one row
 * per feed.
 */
package com.tencent.gamehelper.model;

import java.io.Serializable;

/**
 * A circle hot feed the user has been shown, with the time it was stored.
 */
public class CircleHotFeedItem extends DBItem implements Serializable {
    public static DBInfo dbInfo = initAutoDBInfo(CircleHotFeedItem.class);
    public static String CREATE_TABLE = getCreateSql(dbInfo);

    @DBFieldAnnotation(primaryKey = 1, defValue = "")
    public long f_Id = -1;
    public long f_feedId;
    public long f_storeTime;

    @Override
    public DBInfo getDBInfo() {
        return dbInfo;
    }

    @Override
    public long getRowId() {
        return f_Id;
    }

    @Override
    public void setRowId(long rowId) {
        f_Id = rowId;
    }

    @Override
    public String[] getWhereArgs() {
        // The feed id alone finds the stored row, so storing a feed again matches its earlier row.
        return new String[]{"f_feedId"};
    }

    /**
     * The time is whatever the caller passes, in the caller's unit. The feed must not be null;
     * f_Id stays -1, so a new row id is assigned.
     */
    public static CircleHotFeedItem initFromObject(FeedItem feed, long time) {
        CircleHotFeedItem item = new CircleHotFeedItem();
        item.f_feedId = feed.f_feedId;
        item.f_storeTime = time;
        return item;
    }
}

/*
 * Records one feed by its id, together with a caller-supplied storage time, in a table derived
 * from this class's fields. The factory builds an unsaved row from a FeedItem.
 */
package com.tencent.gamehelper.model;

import java.io.Serializable;

/**
 * A hot feed the user has been shown, with the time it was stored.
 */
public class HotFeedItem extends DBItem implements Serializable {
    public static DBInfo dbInfo = initAutoDBInfo(HotFeedItem.class);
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
        // The feed id alone is the key, so storing the same feed again matches its earlier row.
        return new String[]{"f_feedId"};
    }

    /**
     * Only the feed id is copied and time is stored unchanged. A null feed throws
     * NullPointerException.
     */
    public static HotFeedItem initFromObject(FeedItem feed, long time) {
        HotFeedItem item = new HotFeedItem();
        item.f_feedId = feed.f_feedId;
        item.f_storeTime = time;
        return item;
    }
}

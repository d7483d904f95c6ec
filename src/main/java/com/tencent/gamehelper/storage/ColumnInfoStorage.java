/*
 * Gives the Storage base the ColumnInfo table, a new ColumnInfo per call and the column event ids.
 * It adds lookups by column id and two per-game column lists split by the f_isSubscribed flag. One
 * lazily built instance is shared.
 */
package com.tencent.gamehelper.storage;

import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.model.DBItem;
import java.util.List;
import com.tencent.gamehelper.model.ColumnInfo;

/**
 * Table of ColumnInfo rows in the current user's database.
 */
public class ColumnInfoStorage extends Storage<ColumnInfo> {

    private static volatile ColumnInfoStorage sInstance;

    private ColumnInfoStorage() {
    }

    public static ColumnInfoStorage getInstance() {
        if (sInstance == null) {
            synchronized (ColumnInfoStorage.class) {
                if (sInstance == null) {
                    sInstance = new ColumnInfoStorage();
                }
            }
        }
        return sInstance;
    }

    @Override
    public DBItem.DBInfo getDBInfo() {
        return ColumnInfo.dbInfo;
    }

    @Override
    public ColumnInfo getNewItem() {
        return new ColumnInfo();
    }

    @Override
    public EventId getAddEventId() {
        return EventId.ON_STG_COLUMNINFO_ADD;
    }

    @Override
    public EventId getMODEventId() {
        return EventId.ON_STG_COLUMNINFO_MOD;
    }

    @Override
    public EventId getDELEventId() {
        return EventId.ON_STG_COLUMNINFO_DEL;
    }

    /**
     * Binds the column id as decimal text, for example 42 becomes "42", in place of the ? in
     * f_columnId = ?.
     */
    public ColumnInfo getColumnInfoByColumnId(long columnId) {
        return getSelectItem("f_columnId = ?", new String[]{String.valueOf(columnId)});
    }

    /** The game's subscribed columns in their order. */
    public List<ColumnInfo> getColumnListByGameIdOrder(int gameId) {
        return getSelectItemList("f_gameId = ? AND f_isSubscribed = 1", new String[]{String.valueOf(gameId)}, "f_order ASC", null);
    }

    /**
     * Same query as the subscribed list, but with f_isSubscribed = 0. A row whose flag is 0 or 1
     * appears in exactly one of the two lists, and both lists are sorted by f_order from smallest
     * up.
     */
    public List<ColumnInfo> getUnSubscribedColumnListByGameIdOrder(int gameId) {
        return getSelectItemList("f_gameId = ? AND f_isSubscribed = 0", new String[]{String.valueOf(gameId)}, "f_order ASC", null);
    }
}

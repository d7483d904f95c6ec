/*
 * Keeps cached news items (InformationBean rows) in the current user's SQLite database and serves
 * lookups and deletions for them. Most queries filter on game, channel and column id, which
 * together pick out one cached list. Matching rows are read from a Cursor into fresh beans through
 * convertFrom, and the cursor is closed in a finally block. Paged reads go through getInfos, which
 * turns an offset and a count into an SQLite LIMIT clause. The database is fetched from
 * StorageManager.getCurDb on every call, so each method works on whichever user database is
 * current at that moment.
 */
package com.tencent.gamehelper.storage;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.model.DBItem;
import com.tencent.gamehelper.model.InformationBean;
import com.tencent.gamehelper.utils.DebugLog;

import java.util.ArrayList;
import java.util.List;

public class InfoCacheStorage extends Storage<InformationBean> {

    /**
     * volatile, so the double-checked locking in getInstance publishes a fully built instance to
     * other threads.
     */
    private static volatile InfoCacheStorage sInstance = null;

    public static InfoCacheStorage getInstance() {
        if (sInstance == null) {
            synchronized (InfoCacheStorage.class) {
                if (sInstance == null) {
                    sInstance = new InfoCacheStorage();
                }
            }
        }
        return sInstance;
    }

    private InfoCacheStorage() {

    }


    @Override
    public DBItem.DBInfo getDBInfo() {
        // The table description comes from a throwaway InformationBean.
        return new InformationBean().getDBInfo();
    }

    @Override
    public InformationBean getNewItem() {
        return new InformationBean();
    }

    /**
     * Add, modify and delete all return null, so no event id is given for changes to this table.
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


    /**
     * 按条件分页获取资讯信息列表
     */
    public List<InformationBean> getInfos(String where, String[] args, int from, int nums, String orderby) {
        // Example: from 20 and nums 10 give LIMIT "20,10", which skips 20 rows and returns the
        // next 10. From 0 and nums 10 give "10", the first 10 rows. Any from of 0 or less drops
        // the offset.
        String sLimit = "";
        if (from > 0 && nums > 0) {
            sLimit = from + "," + nums;
        } else {
            sLimit = "" + nums;
        }
        SQLiteDatabase db = StorageManager.getInstance().getCurDb();
        Cursor c = null;
        List<InformationBean> list = new ArrayList<InformationBean>();
        try {
            c = db.query(mDbInfo.tableName, null, where, args, null, null, orderby, sLimit);
            // With an empty result, moveToFirst returns false and the method returns an empty
            // list, not null.
            if (c.moveToFirst()) {
                while (!c.isAfterLast()) {
                    InformationBean item = getNewItem();
                    item.convertFrom(c);
                    list.add(item);
                    c.moveToNext();
                }
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return list;
    }

    public InformationBean getItemByInfoId(long infoId, int channelType, int infoType) {
        // The third argument is matched against the f_isNew column. Only the first matching row is
        // returned, or null when none matches.
        String where = "f_infoId = ? AND f_channelType = ? AND f_isNew = ?";
        String[] args = new String[]{"" + infoId, "" + channelType, "" + infoType};
        SQLiteDatabase db = StorageManager.getInstance().getCurDb();
        Cursor c = null;
        InformationBean item = null;
        try {
            c = db.query(mDbInfo.tableName, null, where, args, null, null, null, null);
            if (c.moveToFirst()) {
                item = getNewItem();
                item.convertFrom(c);
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return item;
    }

    /**
     * 查找本地最新咨询
     */
    public InformationBean getNewestItem() {
        SQLiteDatabase db = StorageManager.getInstance().getCurDb();
        Cursor c = null;
        InformationBean item = null;
        try {
            // Ascending f_id with LIMIT 1 yields the row with the smallest primary key, or null
            // for an empty table.
            c = db.query(mDbInfo.tableName, null, null, null, null, null, "f_id ASC", "1");
            if (c.moveToFirst()) {
                item = getNewItem();
                item.convertFrom(c);
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return item;
    }

    /**
     * 查找本地最老咨询
     */
    public InformationBean getOldestItem() {
        SQLiteDatabase db = StorageManager.getInstance().getCurDb();
        Cursor c = null;
        InformationBean item = null;
        try {
            // Descending f_id with LIMIT 1 yields the row with the largest primary key, or null
            // for an empty table.
            c = db.query(mDbInfo.tableName, null, null, null, null, null, "f_id DESC", "1");
            if (c.moveToFirst()) {
                item = getNewItem();
                item.convertFrom(c);
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return item;
    }

    /**
     * 获取最新的资讯cache,按f_id升序从from起取numbers条记录
     */
    public List<InformationBean> getNewestInfosByGame(int gameId, long channelId, long columnId, int from, int numbers) {
        String where = "f_gameId = ? AND f_channelId = ? AND f_belongToColumnId = ?";
        String[] args = new String[]{gameId + "", channelId + "", columnId + ""};
        // Example: from 0 and numbers 20 read the first 20 rows of this game, channel and column
        // by ascending f_id; from 20 reads the next 20.
        return getInfos(where, args, from, numbers, "f_id ASC");
    }

    /**
     * 删除主键在minId与maxId之间的cache
     */
    public int deleteCache(long minId, long maxId) {
        // Both bounds are inclusive: minId 5 and maxId 8 remove the rows with keys 5, 6, 7 and 8.
        // Returns the count actually deleted, which is 0 when minId is greater than maxId.
        int num = StorageManager.getInstance().getCurDb().delete(mDbInfo.tableName, mDbInfo.primaryKey + " >= ? AND " + mDbInfo.primaryKey
                + " <= ?", new String[]{"" + minId, "" + maxId});
        DebugLog.log("" + num);
        return num;
    }

    /**
     * 根据游戏id，列表id 判断是否有缓存
     */
    public boolean hasCache(int gameId, long channelId, long columnId) {
        String where = "f_gameId = ? AND f_channelId = ? AND f_belongToColumnId = ?";
        String[] args = new String[]{gameId + "", channelId + "", columnId + ""};
        // Reads at most one row, because from 0 and nums 1 give LIMIT "1".
        List<InformationBean> list = getInfos(where, args, 0, 1, "f_id ASC");
        return list != null && list.size() > 0;
    }

    /**
     * 删除gameId,channelId的所有cache
     */
    public int deleteAll(int gameId, long channelId, long columnId) {
        String where = "f_gameId = ? AND f_channelId = ? AND f_belongToColumnId = ?";
        String[] args = new String[]{gameId + "", channelId + "", columnId + ""};
        // Returns the number of rows removed, 0 when the list was empty.
        return StorageManager.getInstance().getCurDb().delete(mDbInfo.tableName, where, args);
    }

    /**
     * 删除gameId,channelId,Role的所有cache
     */
    public int deleteAllByRoleId(int gameId, long channelId, long roleId, long columnId) {
        // Same as deleteAll, but also narrowed to a single f_roleId.
        String where = "f_gameId = ? AND f_channelId = ? AND f_roleId = ? AND f_belongToColumnId = ?";
        String[] args = new String[]{gameId + "", channelId + "", roleId + "", columnId + ""};
        return StorageManager.getInstance().getCurDb().delete(mDbInfo.tableName, where, args);
    }

    /**
     * 删除gameId,channelId,infoId,columnId对应的cache
     */
    public int deleteCollection(int gameId, long channelId, long infoId, long columnId) {
        // Removes only this item's rows in the given list; rows with the same infoId in other
        // lists stay.
        String where = "f_gameId = ? AND f_channelId = ? AND f_infoId = ? AND f_belongToColumnId = ?";
        String[] args = new String[]{gameId + "", channelId + "", infoId + "", columnId + ""};
        return StorageManager.getInstance().getCurDb().delete(mDbInfo.tableName, where, args);
    }


    public List<InformationBean> getReportingData(int gameId, long channelId, long columnId) {
        String where = "f_gameId = ? AND f_channelId = ? AND f_showed = ? AND f_reported = ? AND f_belongToColumnId = ?";
        // Selects every row of the list whose f_showed is 1 and f_reported is -1, with no limit
        // and no ordering.
        String[] args = new String[]{gameId + "", channelId + "", "" + 1, "" + -1, columnId + ""};
        SQLiteDatabase db = StorageManager.getInstance().getCurDb();
        Cursor c = null;
        List<InformationBean> list = new ArrayList<InformationBean>();
        try {
            c = db.query(mDbInfo.tableName, null, where, args, null, null, null, null);
            if (c.moveToFirst()) {
                while (!c.isAfterLast()) {
                    InformationBean item = getNewItem();
                    item.convertFrom(c);
                    list.add(item);
                    c.moveToNext();
                }
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return list;
    }

    public InformationBean getItem(long infoId, int gameId, long channelId, long columnId) {
        // Unlike getInfoByInfoId, this limits the infoId match to one game, channel and column.
        String where = "f_infoId = ? AND f_gameId = ? AND f_channelId = ? AND f_belongToColumnId = ?";
        String[] args = new String[]{infoId + "", gameId + "", channelId + "", columnId + ""};
        SQLiteDatabase db = StorageManager.getInstance().getCurDb();
        Cursor c = null;
        InformationBean item = null;
        try {
            c = db.query(mDbInfo.tableName, null, where, args, null, null, null, null);
            if (c.moveToFirst()) {
                item = getNewItem();
                item.convertFrom(c);
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return item;
    }

    public InformationBean getInfoByInfoId(long infoId) {
        String where = "f_infoId=?";
        String[] args = new String[]{infoId + ""};
        // Searches all lists. With no ordering given, SQLite decides which row comes first when
        // several share the infoId.
        List<InformationBean> list = getInfos(where, args, 0, 1, null);
        if (list != null && list.size() > 0) {
            return list.get(0);
        }
        return null;
    }
}

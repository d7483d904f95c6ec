/*
 * Provides the Storage base with the RemindMsg table and a fresh RemindMsg per call, and returns
 * null for all event ids. It adds a lookup and an existence check by server id, plus a filtered
 * search. One instance is shared.
 */
package com.tencent.gamehelper.storage;

import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.model.DBItem;
import java.util.List;
import com.tencent.gamehelper.model.RemindMsg;

/**
 * Table of RemindMsg rows in the current user's database. It fires no add, modify or delete events.
 */
public class RemindMsgStorage extends Storage<RemindMsg> {

    private static volatile RemindMsgStorage sInstance;

    private RemindMsgStorage() {
    }

    public static RemindMsgStorage getInstance() {
        if (sInstance == null) {
            synchronized (RemindMsgStorage.class) {
                if (sInstance == null) {
                    sInstance = new RemindMsgStorage();
                }
            }
        }
        return sInstance;
    }

    @Override
    public DBItem.DBInfo getDBInfo() {
        return RemindMsg.dbInfo;
    }

    @Override
    public RemindMsg getNewItem() {
        return new RemindMsg();
    }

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
     * Fetches one reminder by its server id, which is bound as decimal text.
     */
    public RemindMsg getRemindMsgBySvrId(long svrId) {
        return getSelectItem("f_svrId = ?", new String[]{String.valueOf(svrId)});
    }

    /**
     * Counts the matching rows instead of loading one; any count above zero, including duplicates
     * of the same svrId, gives true.
     */
    public boolean isRemindMsgExist(long svrId) {
        return getCount("f_svrId = ?", new String[]{String.valueOf(svrId)}) > 0;
    }

    /** The reminders of a merge group and type with this read state in the game, newest first. */
    public List<RemindMsg> search(String group, String remindType, int read, int gameId) {
        // Binds all four values as text in the order of the ? marks: group, remindType, read (for
        // example 0 becomes "0") and gameId.
        return getSelectItemList("f_group = ? AND f_remindType = ? AND f_read = ? AND f_gameId = ?",
                new String[]{group, remindType, String.valueOf(read), String.valueOf(gameId)}, "f_createTime DESC", null);
    }
}

package com.tencent.gamehelper.storage;

import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.model.DBItem;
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
}

/*
 * Hands the Storage base the MomentPersonalData table, a blank item per call and the personal
 * moment add, modify and delete event ids. A single lazily created instance serves all callers.
 */
package com.tencent.gamehelper.storage;

import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.model.DBItem;
import com.tencent.gamehelper.model.MomentPersonalData;

/**
 * Table of MomentPersonalData rows in the current user's database.
 */
public class MomentPersonalStorage extends Storage<MomentPersonalData> {

    private static volatile MomentPersonalStorage sInstance;

    private MomentPersonalStorage() {
    }

    public static MomentPersonalStorage getInstance() {
        // Once the instance exists, this check returns it without taking the class lock; only the
        // first calls can contend.
        if (sInstance == null) {
            synchronized (MomentPersonalStorage.class) {
                if (sInstance == null) {
                    sInstance = new MomentPersonalStorage();
                }
            }
        }
        return sInstance;
    }

    @Override
    public DBItem.DBInfo getDBInfo() {
        return MomentPersonalData.dbInfo;
    }

    @Override
    public MomentPersonalData getNewItem() {
        return new MomentPersonalData();
    }

    @Override
    public EventId getAddEventId() {
        return EventId.ON_STG_MOMENT_PERSONAL_ADD;
    }

    @Override
    public EventId getMODEventId() {
        return EventId.ON_STG_MOMENT_PERSONAL_MOD;
    }

    @Override
    public EventId getDELEventId() {
        return EventId.ON_STG_MOMENT_PERSONAL_DEL;
    }
}

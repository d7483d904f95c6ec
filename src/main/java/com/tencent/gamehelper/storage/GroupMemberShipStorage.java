/*
 * Gives the Storage base the GroupMemberShip table description, a new GroupMemberShip per call and
 * the group membership add, modify and delete event ids. The class exposes one instance, created
 * lazily.
 */
package com.tencent.gamehelper.storage;

import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.model.DBItem;
import com.tencent.gamehelper.model.GroupMemberShip;

/**
 * Table of GroupMemberShip rows in the current user's database.
 */
public class GroupMemberShipStorage extends Storage<GroupMemberShip> {

    private static volatile GroupMemberShipStorage sInstance;

    private GroupMemberShipStorage() {
    }

    public static GroupMemberShipStorage getInstance() {
        if (sInstance == null) {
            synchronized (GroupMemberShipStorage.class) {
                if (sInstance == null) {
                    // Reached only by the first thread to get the lock while the field is still
                    // null; threads that wait behind it find it set and skip this line.
                    sInstance = new GroupMemberShipStorage();
                }
            }
        }
        return sInstance;
    }

    @Override
    public DBItem.DBInfo getDBInfo() {
        return GroupMemberShip.dbInfo;
    }

    @Override
    public GroupMemberShip getNewItem() {
        return new GroupMemberShip();
    }

    @Override
    public EventId getAddEventId() {
        return EventId.ON_STG_GROUPMEMBERSHIP_ADD;
    }

    @Override
    public EventId getMODEventId() {
        return EventId.ON_STG_GROUPMEMBERSHIP_MOD;
    }

    @Override
    public EventId getDELEventId() {
        return EventId.ON_STG_GROUPMEMBERSHIP_DEL;
    }
}

/*
 * Supplies the Storage base with ContactProperties.dbInfo and a fresh ContactProperties per call,
 * and returns null for all three event ids. One shared instance is built lazily.
 */
package com.tencent.gamehelper.storage;

import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.model.DBItem;
import com.tencent.gamehelper.model.ContactProperties;

/**
 * Table of ContactProperties rows in the current user's database. It fires no add, modify or delete events.
 */
public class ContactPropertiesStorage extends Storage<ContactProperties> {

    private static volatile ContactPropertiesStorage sInstance;

    private ContactPropertiesStorage() {
    }

    /**
     * Double-checked locking: the unlocked check keeps the common path cheap, and the locked
     * recheck makes sure only one instance is ever assigned.
     */
    public static ContactPropertiesStorage getInstance() {
        if (sInstance == null) {
            synchronized (ContactPropertiesStorage.class) {
                if (sInstance == null) {
                    sInstance = new ContactPropertiesStorage();
                }
            }
        }
        return sInstance;
    }

    @Override
    public DBItem.DBInfo getDBInfo() {
        return ContactProperties.dbInfo;
    }

    @Override
    public ContactProperties getNewItem() {
        return new ContactProperties();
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

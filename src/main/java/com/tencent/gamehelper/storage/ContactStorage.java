/*
 * Connects Contact rows to the Storage base with Contact.dbInfo, a blank Contact per call and the
 * contact add, modify and delete event ids. Everyone uses the single lazily created instance.
 */
package com.tencent.gamehelper.storage;

import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.model.DBItem;
import com.tencent.gamehelper.model.Contact;

/**
 * Table of Contact rows in the current user's database.
 */
public class ContactStorage extends Storage<Contact> {

    /**
     * Volatile so the unlocked read in getInstance never sees a partly constructed object.
     */
    private static volatile ContactStorage sInstance;

    private ContactStorage() {
    }

    public static ContactStorage getInstance() {
        if (sInstance == null) {
            synchronized (ContactStorage.class) {
                if (sInstance == null) {
                    sInstance = new ContactStorage();
                }
            }
        }
        return sInstance;
    }

    @Override
    public DBItem.DBInfo getDBInfo() {
        return Contact.dbInfo;
    }

    @Override
    public Contact getNewItem() {
        return new Contact();
    }

    @Override
    public EventId getAddEventId() {
        return EventId.ON_STG_CONTACT_ADD;
    }

    @Override
    public EventId getMODEventId() {
        return EventId.ON_STG_CONTACT_MOD;
    }

    @Override
    public EventId getDELEventId() {
        return EventId.ON_STG_CONTACT_DEL;
    }
}

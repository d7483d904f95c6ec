/*
 * Singleton storage of Session rows: it gives Storage the Session table description and a blank
 * Session per query row. It names the session events that Storage posts once writes have
 * committed.
 */
package com.tencent.gamehelper.storage;

import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.model.DBItem;
import com.tencent.gamehelper.model.Session;

/**
 * Table of Session rows in the current user's database.
 */
public class SessionStorage extends Storage<Session> {

    private static volatile SessionStorage sInstance;

    private SessionStorage() {
    }

    /**
     * Created lazily on first call; the volatile field and the second null check under the class
     * lock keep it to one instance across threads.
     */
    public static SessionStorage getInstance() {
        if (sInstance == null) {
            synchronized (SessionStorage.class) {
                if (sInstance == null) {
                    sInstance = new SessionStorage();
                }
            }
        }
        return sInstance;
    }

    @Override
    public DBItem.DBInfo getDBInfo() {
        return Session.dbInfo;
    }

    @Override
    public Session getNewItem() {
        return new Session();
    }

    @Override
    public EventId getAddEventId() {
        return EventId.ON_STG_SESSION_ADD;
    }

    @Override
    public EventId getMODEventId() {
        return EventId.ON_STG_SESSION_MOD;
    }

    @Override
    public EventId getDELEventId() {
        return EventId.ON_STG_SESSION_DEL;
    }
}

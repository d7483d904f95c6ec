package com.tencent.gamehelper.manager;

public class ContactManager {

    private static volatile ContactManager sInstance;

    private ContactManager() {
    }

    public static ContactManager getInstance() {
        if (sInstance == null) {
            synchronized (ContactManager.class) {
                if (sInstance == null) {
                    sInstance = new ContactManager();
                }
            }
        }
        return sInstance;
    }
}

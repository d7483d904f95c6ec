package com.tencent.gamehelper.manager;

public class OfficialAccountManager {

    private static volatile OfficialAccountManager sInstance;

    private OfficialAccountManager() {
    }

    public static OfficialAccountManager getInstance() {
        if (sInstance == null) {
            synchronized (OfficialAccountManager.class) {
                if (sInstance == null) {
                    sInstance = new OfficialAccountManager();
                }
            }
        }
        return sInstance;
    }
}

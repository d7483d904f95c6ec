package com.tencent.gamehelper.manager;

public class RoleCardManager {

    private static volatile RoleCardManager sInstance;

    private RoleCardManager() {
    }

    public static RoleCardManager getInstance() {
        if (sInstance == null) {
            synchronized (RoleCardManager.class) {
                if (sInstance == null) {
                    sInstance = new RoleCardManager();
                }
            }
        }
        return sInstance;
    }
}

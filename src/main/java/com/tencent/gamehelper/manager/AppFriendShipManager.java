package com.tencent.gamehelper.manager;

public class AppFriendShipManager {

    private static volatile AppFriendShipManager sInstance;

    private AppFriendShipManager() {
    }

    public static AppFriendShipManager getInstance() {
        if (sInstance == null) {
            synchronized (AppFriendShipManager.class) {
                if (sInstance == null) {
                    sInstance = new AppFriendShipManager();
                }
            }
        }
        return sInstance;
    }
}

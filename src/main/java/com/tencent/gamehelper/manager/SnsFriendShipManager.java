package com.tencent.gamehelper.manager;

public class SnsFriendShipManager {

    private static volatile SnsFriendShipManager sInstance;

    private SnsFriendShipManager() {
    }

    public static SnsFriendShipManager getInstance() {
        if (sInstance == null) {
            synchronized (SnsFriendShipManager.class) {
                if (sInstance == null) {
                    sInstance = new SnsFriendShipManager();
                }
            }
        }
        return sInstance;
    }
}

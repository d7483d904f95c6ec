package com.tencent.gamehelper.manager;

public class RoleFriendShipManager {

    private static volatile RoleFriendShipManager sInstance;

    private RoleFriendShipManager() {
    }

    public static RoleFriendShipManager getInstance() {
        if (sInstance == null) {
            synchronized (RoleFriendShipManager.class) {
                if (sInstance == null) {
                    sInstance = new RoleFriendShipManager();
                }
            }
        }
        return sInstance;
    }
}

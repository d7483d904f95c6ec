package com.tencent.gamehelper.manager;

public class GroupMemberShipManager {

    private static volatile GroupMemberShipManager sInstance;

    private GroupMemberShipManager() {
    }

    public static GroupMemberShipManager getInstance() {
        if (sInstance == null) {
            synchronized (GroupMemberShipManager.class) {
                if (sInstance == null) {
                    sInstance = new GroupMemberShipManager();
                }
            }
        }
        return sInstance;
    }
}

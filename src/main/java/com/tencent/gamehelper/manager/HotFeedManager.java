package com.tencent.gamehelper.manager;

public class HotFeedManager {

    private static volatile HotFeedManager sInstance;

    private HotFeedManager() {
    }

    public static HotFeedManager getInstance() {
        if (sInstance == null) {
            synchronized (HotFeedManager.class) {
                if (sInstance == null) {
                    sInstance = new HotFeedManager();
                }
            }
        }
        return sInstance;
    }
}

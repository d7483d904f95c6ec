package com.tencent.gamehelper.manager;

public class FeedManager {

    private static volatile FeedManager sInstance;

    private FeedManager() {
    }

    public static FeedManager getInstance() {
        if (sInstance == null) {
            synchronized (FeedManager.class) {
                if (sInstance == null) {
                    sInstance = new FeedManager();
                }
            }
        }
        return sInstance;
    }
}

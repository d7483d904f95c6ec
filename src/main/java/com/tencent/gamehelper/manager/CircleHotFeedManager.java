package com.tencent.gamehelper.manager;

public class CircleHotFeedManager {

    private static volatile CircleHotFeedManager sInstance;

    private CircleHotFeedManager() {
    }

    public static CircleHotFeedManager getInstance() {
        if (sInstance == null) {
            synchronized (CircleHotFeedManager.class) {
                if (sInstance == null) {
                    sInstance = new CircleHotFeedManager();
                }
            }
        }
        return sInstance;
    }
}

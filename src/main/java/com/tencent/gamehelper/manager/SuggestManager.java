package com.tencent.gamehelper.manager;

public class SuggestManager {

    private static volatile SuggestManager sInstance;

    private SuggestManager() {
    }

    public static SuggestManager getInstance() {
        if (sInstance == null) {
            synchronized (SuggestManager.class) {
                if (sInstance == null) {
                    sInstance = new SuggestManager();
                }
            }
        }
        return sInstance;
    }
}

package com.tencent.gamehelper.manager;

public class SearchKeyManager {

    private static volatile SearchKeyManager sInstance;

    private SearchKeyManager() {
    }

    public static SearchKeyManager getInstance() {
        if (sInstance == null) {
            synchronized (SearchKeyManager.class) {
                if (sInstance == null) {
                    sInstance = new SearchKeyManager();
                }
            }
        }
        return sInstance;
    }
}

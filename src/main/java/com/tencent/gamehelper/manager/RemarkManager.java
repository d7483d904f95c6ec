package com.tencent.gamehelper.manager;

public class RemarkManager {

    private static volatile RemarkManager sInstance;

    private RemarkManager() {
    }

    public static RemarkManager getInstance() {
        if (sInstance == null) {
            synchronized (RemarkManager.class) {
                if (sInstance == null) {
                    sInstance = new RemarkManager();
                }
            }
        }
        return sInstance;
    }
}

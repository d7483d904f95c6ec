package com.tencent.gamehelper.manager;

public class UploadFileManager {

    private static volatile UploadFileManager sInstance;

    private UploadFileManager() {
    }

    public static UploadFileManager getInstance() {
        if (sInstance == null) {
            synchronized (UploadFileManager.class) {
                if (sInstance == null) {
                    sInstance = new UploadFileManager();
                }
            }
        }
        return sInstance;
    }
}

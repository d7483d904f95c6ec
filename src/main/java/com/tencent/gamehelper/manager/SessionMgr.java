package com.tencent.gamehelper.manager;

public class SessionMgr {

    private static volatile SessionMgr sInstance;

    private SessionMgr() {
    }

    public static SessionMgr getInstance() {
        if (sInstance == null) {
            synchronized (SessionMgr.class) {
                if (sInstance == null) {
                    sInstance = new SessionMgr();
                }
            }
        }
        return sInstance;
    }
}

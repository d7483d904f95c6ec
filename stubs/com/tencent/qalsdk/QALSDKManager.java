// Stand-in for the QAL SDK (the IM SDK's access layer): nothing to start on this machine, so it counts
// as set up once init() ran.
package com.tencent.qalsdk;

public class QALSDKManager {
    private static final QALSDKManager instance = new QALSDKManager();
    public volatile boolean inited;

    public static QALSDKManager getInstance() {
        return instance;
    }

    public void init() {
        inited = true;
    }
}

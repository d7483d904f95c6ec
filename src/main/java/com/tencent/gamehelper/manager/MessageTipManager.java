package com.tencent.gamehelper.manager;

public class MessageTipManager {

    private static volatile MessageTipManager sInstance;

    private MessageTipManager() {
    }

    public static MessageTipManager getInstance() {
        if (sInstance == null) {
            synchronized (MessageTipManager.class) {
                if (sInstance == null) {
                    sInstance = new MessageTipManager();
                }
            }
        }
        return sInstance;
    }
}

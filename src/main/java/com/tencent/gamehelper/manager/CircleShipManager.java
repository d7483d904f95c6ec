package com.tencent.gamehelper.manager;

public class CircleShipManager {

    private static volatile CircleShipManager sInstance;

    private CircleShipManager() {
    }

    public static CircleShipManager getInstance() {
        if (sInstance == null) {
            synchronized (CircleShipManager.class) {
                if (sInstance == null) {
                    sInstance = new CircleShipManager();
                }
            }
        }
        return sInstance;
    }
}

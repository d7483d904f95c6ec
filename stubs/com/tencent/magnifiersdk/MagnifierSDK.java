// Stand-in for the Magnifier performance SDK: records its setup; nothing is measured or sent.
package com.tencent.magnifiersdk;

import android.app.Application;

public class MagnifierSDK {
    private static MagnifierSDK instance;
    private final int productId;
    private final String deviceId;
    private int runMode = -1;

    private MagnifierSDK(int productId, String deviceId) {
        this.productId = productId;
        this.deviceId = deviceId;
    }

    public static synchronized MagnifierSDK getInstance(Application app, int productId, String deviceId) {
        if (instance == null) {
            instance = new MagnifierSDK(productId, deviceId);
        }
        return instance;
    }

    public void runSDK(int mode) {
        runMode = mode;
    }
}

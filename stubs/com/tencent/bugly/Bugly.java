// Stand-in for the Bugly SDK (upgrade and hot patch): records its setup; no upload, no patching.
package com.tencent.bugly;

import android.content.Context;

public class Bugly {
    private static volatile String appId;

    public static void init(Context context, String appId, boolean isDebug, Object strategy) {
        Bugly.appId = appId;
    }

    public static String getAppId() {
        return appId;
    }
}

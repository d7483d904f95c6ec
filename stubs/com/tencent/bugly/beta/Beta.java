// Stand-in for the Bugly SDK (upgrade and hot patch): records its setup; no upload, no patching.
package com.tencent.bugly.beta;

public class Beta {
    private static volatile boolean tinkerInstalled;

    /** Installs the hot-patch loader; no patch is ever applied here. */
    public static void installTinker() {
        tinkerInstalled = true;
    }

    public static boolean isTinkerInstalled() {
        return tinkerInstalled;
    }
}

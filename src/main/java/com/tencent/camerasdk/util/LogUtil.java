package com.tencent.camerasdk.util;

/** The photo module's log calls, written through CameraLog. */
public final class LogUtil {
    private LogUtil() {
    }

    public static void info(String tag, String msg) {
        CameraLog.logInfo(tag, msg);
    }

    public static void debug(String tag, String msg) {
        CameraLog.logDebug(tag, msg);
    }
}

package com.tencent.game.pluginmanager.accessibility.checker;

import android.os.Build;

/** Whether the system itself lets an app end a call (TelecomManager.endCall, Android 9 on). */
public class SystemChecker {
    public static boolean isSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.P;
    }
}

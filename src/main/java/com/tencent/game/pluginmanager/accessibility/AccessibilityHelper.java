package com.tencent.game.pluginmanager.accessibility;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

/** Checks of the system permissions that the in-game helper needs. */
public class AccessibilityHelper {
    /** Whether the app may draw over other apps (always granted before Android 6). */
    public static boolean hasOverlayPermission(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        return Settings.canDrawOverlays(context);
    }
}

/*
 * Static helpers for a translucent status bar: one checks for API level 19 (KitKat) or later, and
 * the other sets FLAG_TRANSLUCENT_STATUS on a window.
 */
package com.tencent.wegame.common.activity;

import android.os.Build;
import android.view.Window;
import android.view.WindowManager;

public class ActivityHelper {
    private static float statusBarAlpha = 0f;

    public static void setTransparentStatusBar(Window window) {
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
    }

    public static boolean isKitKatOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }
}

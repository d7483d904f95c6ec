package com.tencent.common.threadutil;

import android.app.Activity;
import android.os.Build;
import android.view.Window;
import android.view.WindowManager;

/**
 * Whether an activity can still be worked with: callers check before touching its views after
 * asynchronous work. A null activity counts as destroyed and finishing.
 */
public final class ActivityHelper {
    private ActivityHelper() {
    }

    public static boolean isDestroyed(Activity activity) {
        return activity == null || activity.isDestroyed();
    }

    public static boolean isActivityDestroyed(Activity activity) {
        return isDestroyed(activity);
    }

    public static boolean isFinishing(Activity activity) {
        return activity == null || activity.isFinishing();
    }

    public static boolean isActivityFinished(Activity activity) {
        return isFinishing(activity);
    }

    public static boolean isActivityFinishing(Activity activity) {
        return isFinishing(activity);
    }

    /**
     * Destroyed or finishing.
     */
    public static boolean isInvalid(Activity activity) {
        return isDestroyed(activity) || activity.isFinishing();
    }

    public static boolean isActivityInvalid(Activity activity) {
        return isInvalid(activity);
    }

    /**
     * Whether the activity's window has the focus, i.e. the user is looking at it.
     */
    public static boolean isForeground(Activity activity) {
        return !isInvalid(activity) && activity.hasWindowFocus();
    }

    public static void setTransparentStatusBar(Window window) {
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
    }

    public static boolean isKitKatOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }
}

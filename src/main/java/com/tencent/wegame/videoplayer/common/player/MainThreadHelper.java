package com.tencent.wegame.videoplayer.common.player;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs the player's callbacks on the main thread; what is posted and has not run yet can be
 * dropped at once.
 */
public class MainThreadHelper {
    private static final Handler HANDLER = new Handler(Looper.getMainLooper());
    private static final Object TOKEN = new Object();

    public static void post(Runnable runnable) {
        HANDLER.postAtTime(runnable, TOKEN, android.os.SystemClock.uptimeMillis());
    }

    /** Drops every runnable posted here that has not run yet. */
    public static void cancelPending() {
        HANDLER.removeCallbacksAndMessages(TOKEN);
    }
}

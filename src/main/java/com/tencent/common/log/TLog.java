package com.tencent.common.log;

import android.util.Log;

/**
 * The app's log: android.util.Log calls that pass only at or above the set level.
 */
public final class TLog {
    private static volatile Level level = Level.ALL;

    private TLog() {
    }

    public static void setLevel(Level newLevel) {
        level = newLevel;
    }

    private static boolean on(int priority) {
        return priority >= level.priority;
    }

    public static void v(String tag, String msg) {
        if (on(Log.VERBOSE)) {
            Log.v(tag, String.valueOf(msg));
        }
    }

    public static void d(String tag, String msg) {
        if (on(Log.DEBUG)) {
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void i(String tag, String msg) {
        if (on(Log.INFO)) {
            Log.i(tag, String.valueOf(msg));
        }
    }

    public static void w(String tag, String msg) {
        if (on(Log.WARN)) {
            Log.w(tag, String.valueOf(msg));
        }
    }

    public static void w(String tag, String msg, Throwable tr) {
        if (on(Log.WARN)) {
            Log.w(tag, String.valueOf(msg), tr);
        }
    }

    public static void e(String tag, String msg) {
        if (on(Log.ERROR)) {
            Log.e(tag, String.valueOf(msg));
        }
    }

    public static void e(String tag, String msg, Throwable tr) {
        if (on(Log.ERROR)) {
            Log.e(tag, String.valueOf(msg), tr);
        }
    }

    public static void printStackTrace(Throwable tr) {
        if (on(Log.ERROR)) {
            Log.e("TLog", Log.getStackTraceString(tr));
        }
    }
}

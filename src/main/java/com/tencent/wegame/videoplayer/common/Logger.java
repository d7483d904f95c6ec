/*
 * Forwards player log calls to android.util.Log at the matching level, turning a null message into
 * the text "null" through String.valueOf. logException logs a throwable at error level under a
 * fixed tag with an empty message.
 */
package com.tencent.wegame.videoplayer.common;

import android.util.Log;

/** The player's log. */
public class Logger {
    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void v(String tag, String msg) {
        Log.v(tag, String.valueOf(msg));
    }

    public static void w(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void logException(Throwable e) {
        Log.e("VideoPlayer", "", e);
    }
}

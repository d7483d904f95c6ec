/*
 * Maps five named levels onto android.util.Log's d, v, i, w and e, passing each message through
 * String.valueOf so a null message is logged as "null".
 */
package com.tencent.wegame.videoplayer.common;

import android.util.Log;

/** The log the video SDK's messages go to. */
public class VideoLog {
    public static void debug(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void verbose(String tag, String msg) {
        Log.v(tag, String.valueOf(msg));
    }

    public static void info(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void warn(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void error(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}

package com.tencent.gamehelper.utils;

import android.util.Log;

/**
 * Notes a user action (sign-out, ...) in the app's log.
 */
public class EventRecorder {

    private static final String TAG = "EventRecorder";

    public static void record(String event) {
        Log.i(TAG, event + " at " + System.currentTimeMillis());
    }
}

/*
 * Keeps no state: initStat only logs, so report calls log the same with or without it first.
 */
package com.tencent.base.stat;

import android.content.Context;
import android.util.Log;

import java.util.Map;

/**
 * Stand-in for the stat reporting SDK: every report is written to the log and dropped.
 */
public class StatReporter {
    private static final String TAG = "StatReporter";

    public static void initStat(String channel, boolean debug, Context context) {
        Log.d(TAG, "initStat " + channel);
    }

    public static void report(String event, boolean success, long cost, long size, Map<String, String> params) {
        Log.d(TAG, "report " + event + " " + success + " " + params);
    }

    public static void reportSuccess(String cmd, long cost, long size) {
        Log.d(TAG, "success " + cmd + " cost=" + cost + " size=" + size);
    }

    public static void reportHttpError(String cmd, int statusCode) {
        Log.d(TAG, "http error " + cmd + " " + statusCode);
    }

    public static void reportRequest(String cmd, long cost, long size) {
        Log.d(TAG, "request " + cmd + " cost=" + cost + " size=" + size);
    }

    public static void reportError(String cmd, String code) {
        Log.d(TAG, "error " + cmd + " " + code);
    }
}

/*
 * Thin wrappers over android.util.Log that derive a tag from the caller argument and prefix each
 * message with the thread name, the source file and line, and the method of the calling frame.
 * Each method returns the result of its Log call.
 */
package com.tencent.camerasdk.util;

import android.util.Log;

public class CameraLog {

    public static int logInfo(Object caller, String msg) {
        String tag = getTag(caller);
        msg = getCallerPrefix(tag) + msg;
        return Log.i(tag, msg);
    }

    public static int logVerbose(Object caller, String msg) {
        String tag = getTag(caller);
        msg = getCallerPrefix(tag) + msg;
        return Log.v(tag, msg);
    }

    public static int logDebug(Object caller, String msg) {
        String tag = getTag(caller);
        msg = getCallerPrefix(tag) + msg;
        return Log.d(tag, msg);
    }

    public static int logWarning(Object caller, String msg) {
        String tag = getTag(caller);
        msg = getCallerPrefix(tag) + msg;
        return Log.w(tag, msg);
    }

    public static int logError(Object caller, String msg) {
        String tag = getTag(caller);
        msg = getCallerPrefix(tag) + msg;
        return Log.e(tag, msg);
    }

    public static int logException(Object caller, String msg, Throwable throwable) {
        String tag = getTag(caller);
        msg = getCallerPrefix(tag) + msg;
        return Log.e(tag, msg, throwable);
    }

    /**
     * null gives "CameraSDK", a String is used as the tag itself, and any other object gives its
     * class's simple name, so both a TAG string and this work as the caller.
     */
    public static String getTag(Object caller) {
        if (caller == null) {
            return "CameraSDK";
        } else if (caller instanceof String) {
            return (String) caller;
        } else {
            return caller.getClass().getSimpleName();
        }
    }

    // Builds "[thread][file:line][method] " for the first stack frame whose class name ends with the tag.
    private static String getCallerPrefix(String tag) {
        String prefix = "";
        StackTraceElement[] trace = Thread.currentThread().getStackTrace();
        if (trace != null) {
            for (StackTraceElement e : trace) {
                // Native frames and java.lang.Thread's own getStackTrace frame are skipped; e.g.
                // tag CameraOptions matches com.tencent.camerasdk.config.CameraOptions, and when
                // no frame matches the message is logged with no prefix.
                if (e.isNativeMethod() || e.getClassName().equals(Thread.class.getName())) {
                    continue;
                } else if (e.getClassName().endsWith(tag)) {
                    prefix = new StringBuilder().append("[").append(Thread.currentThread().getName()).append("][").append(e.getFileName()).append(":").append(e.getLineNumber()).append("][").append(e.getMethodName()).append("] ").toString();
                    break;
                }
            }
        }
        return prefix;
    }

}

/*
 * A static logger that routes each call to android.util.Log only when its priority is at or above
 * the current level. Each passing line is also appended to a file once enableFileAppender has set
 * one. The level and file are shared volatile fields, read on every call, so changes take effect
 * for the next message on any thread.
 */
package com.tencent.common.log;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;

/**
 * The app's log: android.util.Log calls that pass only at or above the set level, also appended
 * to a file once the file appender is on.
 */
public final class TLog {
    /**
     * ALL has priority VERBOSE, so by default every message passes.
     */
    private static volatile Level level = Level.ALL;
    /**
     * Null means no file output. enableFileAppender sets or clears it.
     */
    private static volatile File logFile;

    private TLog() {
    }

    public static void setLevel(Level newLevel) {
        level = newLevel;
    }

    /**
     * Turns appending to dir/name.log on or off.
     */
    public static void enableFileAppender(Context context, boolean enable, String dir, String name) {
        // Disabling, or passing a null dir, turns file output off. Otherwise the file is
        // dir/name.log.
        logFile = enable && dir != null ? new File(dir, name + ".log") : null;
    }

    private static boolean on(int priority) {
        // For example, with level WARN, d (DEBUG) is below WARN and is dropped, while e passes.
        // OFF uses Integer.MAX_VALUE, so nothing passes.
        return priority >= level.priority;
    }

    /**
     * Synchronized so lines from different threads are not interleaved. The file is read once, so
     * a concurrent disable does not switch files mid-write.
     */
    private static synchronized void append(String priority, String tag, String msg) {
        File file = logFile;
        if (file == null) {
            return;
        }
        try (Writer out = new FileWriter(file, true)) {
            // Each line is millis, a one-letter priority, "/tag: " and the message. The file is
            // opened and closed per line in append mode.
            out.write(System.currentTimeMillis() + " " + priority + "/" + tag + ": " + msg + "\n");
        } catch (IOException e) {
            // Write failures go only to logcat, so logging never throws to callers.
            Log.w("TLog", "cannot write " + file, e);
        }
    }

    /**
     * Logs at debug level, kept in the log file whatever the level.
     */
    public static void f(String tag, String msg) {
        if (on(Log.DEBUG)) {
            Log.d(tag, String.valueOf(msg));
        }
        // Unlike the other methods, f appends to the file even when the level filters the logcat
        // line.
        append("F", tag, msg);
    }

    public static void v(String tag, String msg) {
        if (on(Log.VERBOSE)) {
            Log.v(tag, String.valueOf(msg));
            append("V", tag, msg);
        }
    }

    public static void d(String tag, String msg) {
        if (on(Log.DEBUG)) {
            Log.d(tag, String.valueOf(msg));
            append("D", tag, msg);
        }
    }

    public static void i(String tag, String msg) {
        if (on(Log.INFO)) {
            Log.i(tag, String.valueOf(msg));
            append("I", tag, msg);
        }
    }

    public static void i(String tag, String msg, Throwable tr) {
        if (on(Log.INFO)) {
            Log.i(tag, String.valueOf(msg), tr);
            // The stack trace is appended after the message so the file keeps the same detail as
            // logcat.
            append("I", tag, msg + "\n" + Log.getStackTraceString(tr));
        }
    }

    public static void w(String tag, String msg) {
        if (on(Log.WARN)) {
            Log.w(tag, String.valueOf(msg));
            append("W", tag, msg);
        }
    }

    public static void w(String tag, String msg, Throwable tr) {
        if (on(Log.WARN)) {
            Log.w(tag, String.valueOf(msg), tr);
            append("W", tag, msg + "\n" + Log.getStackTraceString(tr));
        }
    }

    public static void e(String tag, String msg) {
        if (on(Log.ERROR)) {
            Log.e(tag, String.valueOf(msg));
            append("E", tag, msg);
        }
    }

    public static void e(String tag, String msg, Throwable tr) {
        if (on(Log.ERROR)) {
            Log.e(tag, String.valueOf(msg), tr);
            append("E", tag, msg + "\n" + Log.getStackTraceString(tr));
        }
    }

    public static void e(String tag, Throwable tr) {
        // An empty message, so the line carries only the stack trace.
        e(tag, "", tr);
    }

    public static void printStackTrace(Throwable tr) {
        if (on(Log.ERROR)) {
            // Logged under the fixed tag "TLog", since no tag is given.
            Log.e("TLog", Log.getStackTraceString(tr));
            append("E", "TLog", Log.getStackTraceString(tr));
        }
    }
}

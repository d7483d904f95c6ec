package com.tencent.common.log;

import android.util.Log;

/**
 * Log levels for TLog, each with the android.util.Log priority it starts at.
 */
public enum Level {
    ALL(Log.VERBOSE), VERBOSE(Log.VERBOSE), DEBUG(Log.DEBUG), INFO(Log.INFO), WARN(Log.WARN), ERROR(Log.ERROR),
    OFF(Integer.MAX_VALUE);

    final int priority;

    Level(int priority) {
        this.priority = priority;
    }
}

/*
 * Turns epoch milliseconds into text in the device's default locale, using either a fixed pattern
 * or one the caller gives.
 */
package com.tencent.common.threadutil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Formats times given in milliseconds.
 */
public final class TimeUtils {
    private TimeUtils() {
    }

    /**
     * As "yyyy-MM-dd HH:mm".
     */
    public static String formatTime(long timeMillis) {
        return formatTime(timeMillis, "yyyy-MM-dd HH:mm");
    }

    public static String formatTime(long timeMillis, String pattern) {
        // An invalid pattern makes SimpleDateFormat throw IllegalArgumentException, and the
        // default time zone applies.
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(timeMillis));
    }
}

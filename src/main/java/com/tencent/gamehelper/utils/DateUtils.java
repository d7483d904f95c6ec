package com.tencent.gamehelper.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Dates for display. format takes milliseconds; formatDate and formatTime take the server's
 * seconds.
 */
public class DateUtils {

    public static final long DAY_IN_MILLIS = 24 * 60 * 60 * 1000L;

    public static String format(long millis, String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(millis));
    }

    public static String formatDate(long seconds, String pattern) {
        return format(seconds * 1000L, pattern);
    }

    public static String formatTime(long seconds, String pattern) {
        return format(seconds * 1000L, pattern);
    }

    /** "HH:mm" for a time of today, "MM-dd HH:mm" for one of this year, else "yyyy-MM-dd HH:mm". */
    public static String formatTime(long seconds) {
        long millis = seconds * 1000L;
        Calendar now = Calendar.getInstance();
        Calendar then = Calendar.getInstance();
        then.setTimeInMillis(millis);
        if (now.get(Calendar.YEAR) != then.get(Calendar.YEAR)) {
            return format(millis, "yyyy-MM-dd HH:mm");
        }
        if (now.get(Calendar.DAY_OF_YEAR) != then.get(Calendar.DAY_OF_YEAR)) {
            return format(millis, "MM-dd HH:mm");
        }
        return format(millis, "HH:mm");
    }

    /** Today as "yyyy-MM-dd". */
    public static String getCurrentDate() {
        return format(System.currentTimeMillis(), "yyyy-MM-dd");
    }
}

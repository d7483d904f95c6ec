package com.tencent.gamehelper.ui.auxiliary;

import android.text.TextUtils;

import com.tencent.gamehelper.manager.UserConfigManager;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * The start time of the user's latest game (from the battle list's "gametime", kept once known)
 * and the "bind_startup_enable" switch that lets the helper follow game starts.
 */
public class GameTimeUtil {
    private static final String KEY_BIND_STARTUP = "bind_startup_enable";
    private static volatile long cachedStartTime;

    /** "yyyy-MM-dd HH:mm:ss" or seconds since 1970 as milliseconds; 0 when it can't be read. */
    public static long parseTime(String time) {
        if (TextUtils.isEmpty(time)) {
            return 0;
        }
        String value = time.trim();
        if (value.matches("\\d+")) {
            long number = Long.parseLong(value);
            return number < 100000000000L ? number * 1000 : number;
        }
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).parse(value).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }

    public static long getCachedStartTime() {
        return cachedStartTime;
    }

    public static void setCachedStartTime(long time) {
        cachedStartTime = time;
    }

    public static void setBindStartupEnable(boolean enable) {
        UserConfigManager.getInstance().putBoolean(KEY_BIND_STARTUP, enable);
    }
}

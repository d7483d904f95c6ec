package com.tencent.wegame.common.utils;

import android.content.Context;
import android.os.Build;

import java.util.Locale;

public class LocaleUtils {

    /**
     * The app's language for the context's system locale, as one of the constants that callers
     * compare with: Locale.CHINESE for any Chinese locale (zh, zh_CN, zh_TW), else Locale.ENGLISH.
     */
    public static Locale getLocale(Context context) {
        Locale system;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            system = context.getResources().getConfiguration().getLocales().get(0);
        } else {
            system = context.getResources().getConfiguration().locale;
        }
        return Locale.CHINESE.getLanguage().equals(system.getLanguage()) ? Locale.CHINESE : Locale.ENGLISH;
    }
}

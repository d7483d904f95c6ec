/*
 * Builds the locale-dependent JSON file name: a base name "props" becomes "props_v3.json" under a
 * Chinese locale and "props_en.json" otherwise. isChineseOrNull also counts a null context as
 * Chinese.
 */
package com.tencent.wegame.pubg.profile;

import android.content.Context;

import com.tencent.wegame.common.utils.LocaleUtils;

import java.util.Locale;

public class ProfileJsonNames {

    public static boolean isChineseOrNull(Context context) {
        return context == null ? true : isChineseLocale(context);
    }

    public static boolean isChineseLocale(Context context) {
        // LocaleUtils hands back the Locale.CHINESE constant itself for every Chinese locale.
        return LocaleUtils.getLocale(context) == Locale.CHINESE;
    }

    public static String buildJsonFileName(Context context, String baseName) {
        // The locale is checked once for each of the two suffixes, so a Chinese locale never gets
        // "_en" and a non-Chinese one never gets "_v3".
        return baseName + getLocaleSuffix(context) +  getDataVersionSuffix(context) + ".json";
    }

    public static String getLocaleSuffix(Context context) {
        return isChineseLocale(context) ? "" : "_en";
    }

    public static String getDataVersionSuffix(Context context) {
        return isChineseLocale(context) ? "_v3" : "";
    }
}

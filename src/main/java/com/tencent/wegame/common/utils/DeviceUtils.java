/*
 * Reads screen size and density from a Context's resources and derives device ids; getMachineCode
 * builds on getDeviceId and hashes the result through HashUtils.md5.
 */
package com.tencent.wegame.common.utils;

import android.content.Context;
import android.provider.Settings;
import android.util.DisplayMetrics;

/**
 * Screen sizes and the device's ids.
 */
public class DeviceUtils {

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int dp2px(Context context, float dp) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Rounds to the nearest pixel: 10dp at density 2.75 is 27.5, which gives 28.
        return Math.round(dp * metrics.density);
    }

    public static int dip2px(Context context, float dp) {
        return dp2px(context, dp);
    }

    public static String getDeviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // A missing ANDROID_ID becomes empty text, so getMachineCode then hashes only the package
        // name.
        return id == null ? "" : id;
    }

    /** The id the servers know this device by: a hash of the device id. */
    public static String getMachineCode(Context context) {
        // Joining the package name to the id gives each app on one device its own code.
        return HashUtils.md5(getDeviceId(context) + context.getPackageName());
    }
}

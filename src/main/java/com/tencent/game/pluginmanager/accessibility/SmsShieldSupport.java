package com.tencent.game.pluginmanager.accessibility;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import com.tencent.gamehelper.global.GameInitializer;

/**
 * Whether this device can shield messages at all (it needs telephony), and which way: before
 * Android 4.4 an app may abort the incoming broadcast (version 1); from 4.4 on only the default
 * messaging app can, so the helper only records them (version 2).
 */
public class SmsShieldSupport {
    public static boolean isSupported() {
        Context context = GameInitializer.getInstance().getContext();
        return context != null && context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY);
    }

    public static int getVersion() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT ? 2 : 1;
    }
}

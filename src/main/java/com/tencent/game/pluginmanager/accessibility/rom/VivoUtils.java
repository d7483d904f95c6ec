package com.tencent.game.pluginmanager.accessibility.rom;

import android.os.Build;

/** Tells vivo phones apart, whose floating-window permission lives outside the system settings. */
public class VivoUtils {
    public static boolean isVivoDevice() {
        String manufacturer = Build.MANUFACTURER;
        return manufacturer != null && manufacturer.toLowerCase().contains("vivo");
    }
}

package com.tencent.game.pluginmanager.accessibility.rom;

import android.content.Context;

/** The first ROM family that the helper knows (xiaomi's phones). */
public class PrimaryRomDetector {
    static final String SECURITY_CENTER = "com.miui.securitycenter";

    public static boolean isPrimaryRom() {
        return RomSettings.isManufacturer("xiaomi");
    }

    /** Also phones of other brands that carry the same system (its security center is there). */
    public static boolean isPrimaryRomDevice(Context context) {
        return isPrimaryRom() || (context != null && RomSettings.isInstalled(context, SECURITY_CENTER));
    }
}

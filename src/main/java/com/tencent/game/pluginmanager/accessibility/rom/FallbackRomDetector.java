package com.tencent.game.pluginmanager.accessibility.rom;

import android.content.Context;

/** The last ROM family that the helper knows (vivo's phones, or phones with its permission manager). */
public class FallbackRomDetector {
    static final String PERMISSION_MANAGER = "com.vivo.permissionmanager";

    public static boolean isFallbackRom(Context context) {
        return VivoUtils.isVivoDevice() || (context != null && RomSettings.isInstalled(context, PERMISSION_MANAGER));
    }
}

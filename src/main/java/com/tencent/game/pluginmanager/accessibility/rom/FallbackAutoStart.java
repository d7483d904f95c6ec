/*
 * Reports and opens the last ROM family's auto start screen. It counts as set once the user came
 * back from that screen, which is stored under the key "auto_start_fallback".
 */
package com.tencent.game.pluginmanager.accessibility.rom;

import android.content.Context;

/** The auto start setting of the last ROM family. */
public class FallbackAutoStart {
    public static boolean isEnabled(Context context) {
        // True only after a visit started by open ended with a return to the app; the system's own
        // setting is never read.
        return RomSettings.isAutoStartSet("fallback");
    }

    public static void open(Context context) {
        // The ROM's background start-up screen is tried first, and the app's details are used when
        // the system has no such activity.
        RomSettings.openAutoStart(context, "fallback",
                RomSettings.component(FallbackRomDetector.PERMISSION_MANAGER, "com.vivo.permissionmanager.activity.BgStartUpManagerActivity"),
                RomSettings.appDetails(context));
    }
}

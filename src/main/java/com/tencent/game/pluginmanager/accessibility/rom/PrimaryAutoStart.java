/*
 * Reports and opens the first ROM family's auto start screen. It counts as set once the user came
 * back from that screen, which is stored under the key "auto_start_primary".
 */
package com.tencent.game.pluginmanager.accessibility.rom;

import android.content.Context;

/** The auto start setting of the first ROM family. */
public class PrimaryAutoStart {
    public static boolean isEnabled(Context context) {
        // True only after a visit started by open ended with a return to the app; the system's own
        // setting is never read.
        return RomSettings.isAutoStartSet("primary");
    }

    public static void open(Context context) {
        // The ROM's auto start management screen is tried first, and the app's details are used
        // when that activity does not resolve.
        RomSettings.openAutoStart(context, "primary",
                RomSettings.component(PrimaryRomDetector.SECURITY_CENTER, "com.miui.permcenter.autostart.AutoStartManagementActivity"),
                RomSettings.appDetails(context));
    }
}

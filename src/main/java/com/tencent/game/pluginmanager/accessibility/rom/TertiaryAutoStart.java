/*
 * Reports and opens the third ROM family's auto start screen. It counts as set once the user came
 * back from that screen, which is stored under the key "auto_start_tertiary".
 */
package com.tencent.game.pluginmanager.accessibility.rom;

import android.content.Context;

/** The auto start setting of the third ROM family. */
public class TertiaryAutoStart {
    public static boolean isEnabled(Context context) {
        // True only after a visit started by open ended with a return to the app; the system's own
        // setting is never read.
        return RomSettings.isAutoStartSet("tertiary");
    }

    public static void open(Context context) {
        // The ROM's start-up app list is tried first, and the app's details are used when that
        // activity does not resolve.
        RomSettings.openAutoStart(context, "tertiary",
                RomSettings.component("com.coloros.safecenter", "com.coloros.safecenter.permission.startup.StartupAppListActivity"),
                RomSettings.appDetails(context));
    }
}

/*
 * Reports and opens the second ROM family's auto start screen. It counts as set once the user came
 * back from that screen, which is stored under the key "auto_start_secondary".
 */
package com.tencent.game.pluginmanager.accessibility.rom;

import android.content.Context;

/** The auto start setting of the second ROM family. */
public class SecondaryAutoStart {
    public static boolean isEnabled(Context context) {
        // True only after a visit started by open ended with a return to the app; the system's own
        // setting is never read.
        return RomSettings.isAutoStartSet("secondary");
    }

    public static void open(Context context) {
        // The ROM's start-up manager list is tried first, and the app's details are used when that
        // activity does not resolve.
        RomSettings.openAutoStart(context, "secondary",
                RomSettings.component("com.huawei.systemmanager", "com.huawei.systemmanager.startupmgr.ui.StartupNormalAppListActivity"),
                RomSettings.appDetails(context));
    }
}

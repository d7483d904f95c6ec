/*
 * Opens the third ROM family's permission manager, or the app's details when the system lacks it.
 */
package com.tencent.game.pluginmanager.accessibility.rom;

import android.content.Context;

import com.tencent.game.pluginmanager.accessibility.PermissionCallback;

/** The permission screens of the third ROM family. */
public class TertiaryRomPermission {
    public static void grantExtraPermission(Context context, PermissionCallback callback) {
        // With no check, the callback gets true once a screen opened and the user came back, and
        // false at once when neither screen resolved.
        RomSettings.openForResult(context, 0, null, callback,
                RomSettings.component("com.coloros.safecenter", "com.coloros.safecenter.permission.PermissionManagerActivity"),
                RomSettings.appDetails(context));
    }
}

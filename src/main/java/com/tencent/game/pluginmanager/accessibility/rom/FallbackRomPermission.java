/*
 * Sends the user of the last ROM family to the system's notification listener access screen.
 */
package com.tencent.game.pluginmanager.accessibility.rom;

import android.content.Context;

import com.tencent.game.pluginmanager.accessibility.PermissionCallback;

/** The permission screens of the last ROM family. */
public class FallbackRomPermission {
    public static void grantNotificationShield(Context context, PermissionCallback callback) {
        // Code is always 0; on the first resume back in the app, the callback gets whether
        // notification access is held then.
        RomSettings.openForResult(context, 0, RomSettings.NOTIFICATION, callback, RomSettings.notificationAccess());
    }
}

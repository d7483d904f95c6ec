/*
 * Opens the first ROM family's permission screens, each with a fallback screen behind it. The
 * callback gets code 0 when the user returns to the app, or false at once when no screen resolves.
 */
package com.tencent.game.pluginmanager.accessibility.rom;

import android.content.Context;
import android.content.Intent;

import com.tencent.game.pluginmanager.accessibility.PermissionCallback;

/** The permission screens of the first ROM family. */
public class PrimaryRomPermission {
    private static Intent permissionEditor(Context context) {
        // Built fresh on each call; the package name goes in the "extra_pkgname" extra, so the
        // editor is told which app to show.
        return new Intent("miui.intent.action.APP_PERM_EDITOR").putExtra("extra_pkgname", context.getPackageName());
    }

    /** The ROM's own per-app permissions (background pop-ups and the like). */
    public static void grantExtraPermission(Context context, PermissionCallback callback) {
        // With no check, coming back from either screen counts as success; the app's details are
        // used only when the editor action does not resolve.
        RomSettings.openForResult(context, 0, null, callback, permissionEditor(context), RomSettings.appDetails(context));
    }

    /** Drawing over other apps. */
    public static void grantAdditionalPermission(Context context, PermissionCallback callback) {
        // The standard overlay screen is tried before the ROM's editor; the result on return is
        // whether drawing over other apps is allowed then.
        RomSettings.openForResult(context, 0, RomSettings.OVERLAY, callback, RomSettings.overlay(context), permissionEditor(context));
    }

    public static void grantNotificationShield(Context context, PermissionCallback callback) {
        // The only screen is the notification listener settings, so nothing is sent when it does
        // not resolve and the callback gets false at once.
        RomSettings.openForResult(context, 0, RomSettings.NOTIFICATION, callback, RomSettings.notificationAccess());
    }
}

package com.tencent.game.pluginmanager.accessibility.rom;

import android.content.Context;
import android.content.Intent;

import com.tencent.game.pluginmanager.accessibility.PermissionCallback;

/** The permission screens of the second ROM family. */
public class SecondaryRomPermission {
    private static Intent permissionManager() {
        return RomSettings.component("com.huawei.systemmanager", "com.huawei.permissionmanager.ui.MainActivity");
    }

    /** The app's details, where its optional settings are. */
    public static void grantOptionalPermission(Context context, PermissionCallback callback) {
        RomSettings.openForResult(context, 0, null, callback, RomSettings.appDetails(context));
    }

    /** The ROM's own permission manager. */
    public static void grantExtraPermission(Context context, PermissionCallback callback) {
        RomSettings.openForResult(context, 0, null, callback, permissionManager(), RomSettings.appDetails(context));
    }

    /** The phone permissions that rejecting calls and messages needs. */
    public static void grantPhoneShield(Context context, PermissionCallback callback) {
        RomSettings.openForResult(context, 0, RomSettings.PHONE, callback, permissionManager(), RomSettings.appDetails(context));
    }

    public static void grantNotificationShield(Context context, PermissionCallback callback) {
        RomSettings.openForResult(context, 0, RomSettings.NOTIFICATION, callback, RomSettings.notificationAccess());
    }
}

/*
 * The check needs both READ_PHONE_STATE and the permission for ending a call, and a null context
 * counts as not granted.
 */
package com.tencent.game.pluginmanager.accessibility.checker;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.content.ContextCompat;

/** Whether the app holds the phone permissions that rejecting a call needs. */
public class PermissionChecker {
    public static boolean isGranted(Context context) {
        if (context == null) {
            return false;
        }
        // From Android 9 on, ending a call is checked against ANSWER_PHONE_CALLS; earlier versions
        // check CALL_PHONE.
        String endCall = Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ? Manifest.permission.ANSWER_PHONE_CALLS : Manifest.permission.CALL_PHONE;
        return ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(context, endCall) == PackageManager.PERMISSION_GRANTED;
    }
}

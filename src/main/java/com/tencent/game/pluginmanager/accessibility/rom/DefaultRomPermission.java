/*
 * Both grants open the app's details screen through RomSettings.openForResult, passing the
 * callback, a code and the check for the permission in question: RomSettings.PHONE for calls and
 * the SMS check below for messages.
 */
package com.tencent.game.pluginmanager.accessibility.rom;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

import com.tencent.game.pluginmanager.accessibility.PermissionCallback;
import com.tencent.game.pluginmanager.accessibility.SmsShieldSupport;
import com.tencent.gamehelper.global.GameInitializer;

/** The shield permissions on any other phone: the app's details, where its permissions are. */
public class DefaultRomPermission {
    /**
     * Counts the message shield as granted once the app holds RECEIVE_SMS.
     */
    private static final RomSettings.Check SMS = new RomSettings.Check() {
        @Override
        public boolean granted(Context context) {
            return ContextCompat.checkSelfPermission(context, Manifest.permission.RECEIVE_SMS) == PackageManager.PERMISSION_GRANTED;
        }
    };

    public static void grantCallShield(PermissionCallback callback) {
        Context context = GameInitializer.getInstance().getContext();
        // The call shield passes 0 as its code.
        RomSettings.openForResult(context, 0, RomSettings.PHONE, callback, RomSettings.appDetails(context));
    }

    /** Calls back with the shield version (see SmsShieldSupport) as the code. */
    public static void grantSmsShield(PermissionCallback callback) {
        Context context = GameInitializer.getInstance().getContext();
        // The code is 2 from Android 4.4 on, and 1 before it.
        RomSettings.openForResult(context, SmsShieldSupport.getVersion(), SMS, callback, RomSettings.appDetails(context));
    }
}

/*
 * Checks and requests the notification listener access that the notification shield needs, and can
 * make the system bind the listener again. Access is read from the secure setting that lists the
 * enabled listeners, and restartListener acts only when that check passes.
 */
package com.tencent.game.pluginmanager.notification;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.service.notification.NotificationListenerService;
import android.text.TextUtils;

import com.tencent.common.log.TLog;
import com.tencent.gamehelper.pubgm.R;
import com.tencent.gamehelper.view.TGTToast;

/** The notification access that the notification shield (NotificationMonitorService) needs. */
public class NotificationAccessHelper {
    public static boolean isAccessGranted(Context context) {
        if (context == null) {
            return false;
        }
        // Holds flattened component names joined by colons, for example
        // "a.b/a.b.Svc:c.d/c.d.Other"; it is null or empty when no listener is enabled.
        String listeners = Settings.Secure.getString(context.getContentResolver(), "enabled_notification_listeners");
        if (TextUtils.isEmpty(listeners)) {
            return false;
        }
        // Any listener from this app's package counts, not only NotificationMonitorService;
        // entries that do not parse come back null and are skipped.
        for (String name : listeners.split(":")) {
            ComponentName component = ComponentName.unflattenFromString(name);
            if (component != null && context.getPackageName().equals(component.getPackageName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Gives the same result as isAccessGranted.
     */
    public static boolean isNotificationAccessEnabled(Context context) {
        return isAccessGranted(context);
    }

    public static void requestNotificationAccess(Activity activity, int requestCode) {
        try {
            // If the settings activity cannot be started, the exception is logged and swallowed,
            // so no result comes back for requestCode.
            activity.startActivityForResult(new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS"), requestCode);
        } catch (Exception e) {
            TLog.e("NotificationAccessHelper", "", e);
        }
    }

    public static void showGuide(Context context) {
        // The toast text comes from the app's resources, so a caller needs a context that can load
        // them.
        TGTToast.showToast(context.getString(R.string.auxiliary_notification_guide));
    }

    /**
     * Has the system bind the listener again (it may have dropped it): turning the component off
     * and on makes the system rebind; from Android 7 the listener can ask for it directly.
     */
    public static void restartListener(Context context) {
        // Returns early when the context is null or access is missing; the system binds only
        // listeners that hold access.
        if (context == null || !isAccessGranted(context)) {
            return;
        }
        ComponentName component = new ComponentName(context, NotificationMonitorService.class);
        PackageManager pm = context.getPackageManager();
        // Disabling before enabling makes the system drop the binding and then bind again;
        // DONT_KILL_APP keeps the app's process alive while this happens.
        pm.setComponentEnabledSetting(component, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
        pm.setComponentEnabledSetting(component, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
        // requestRebind exists only from Android 7, hence the version check; older versions rely
        // on the toggle above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            NotificationListenerService.requestRebind(component);
        }
    }
}

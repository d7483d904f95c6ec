package com.tencent.game.pluginmanager.notification;

import android.annotation.TargetApi;
import android.os.Build;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;

import com.tencent.game.pluginmanager.GameContext;
import com.tencent.gamehelper.ui.auxiliary.ShieldAppListActivity;
import com.tencent.game.pluginmanager.MultiProcessPrefUtil;
import com.tencent.gamehelper.MainApplication;

/**
 * Cancels other apps' notifications while a game is played and the "shield_notification" switch
 * is on; the count of cancelled ones is kept for the game's end.
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public class NotificationMonitorService extends NotificationListenerService {
    private static volatile boolean shielding;
    private static volatile int cancelled;
    private static volatile boolean connected;

    /** Whether the system has the listener bound now. */
    public static boolean isConnected() {
        return connected;
    }

    /** The switch changed: read it again. */
    public static void shieldNotifications() {
        shielding = MultiProcessPrefUtil.getBoolean("shield_notification");
    }

    public static boolean isShielding() {
        return shielding;
    }

    public static int getCancelledCount() {
        return cancelled;
    }

    @Override
    public void onListenerConnected() {
        connected = true;
        shieldNotifications();
    }

    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {
        MainApplication app = MainApplication.getMainApplication();
        GameContext game = app == null ? null : app.gGameContext;
        if (shielding && game != null && game.isInGame && !getPackageName().equals(sbn.getPackageName())
                && !ShieldAppListActivity.isExempt(sbn.getPackageName())) {
            cancelNotification(sbn.getKey());
            cancelled++;
        }
    }

    @Override
    public void onListenerDisconnected() {
        connected = false;
    }

    @Override
    public void onNotificationRemoved(StatusBarNotification sbn) {
    }
}

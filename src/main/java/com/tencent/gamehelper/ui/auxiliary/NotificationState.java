package com.tencent.gamehelper.ui.auxiliary;

import com.tencent.game.pluginmanager.notification.NotificationMonitorService;

/** Whether the notification shield's listener is bound by the system now. */
public class NotificationState {
    public static boolean isReady() {
        return NotificationMonitorService.isConnected();
    }
}

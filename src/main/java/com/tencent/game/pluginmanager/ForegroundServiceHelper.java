/*
 * Puts a service into the foreground and starts the AIDL remote service, each only on releases
 * below API 24.
 */
package com.tencent.game.pluginmanager;

import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.os.Build;

import com.tencent.game.pluginmanager.service.AIDLRemoteService;
import com.tencent.gamehelper.global.GameInitializer;

/**
 * 常驻帮助类
 */

public class ForegroundServiceHelper {

    /**
     * Below API 18 the bound service goes foreground directly. From API 18 through 23,
     * keepAliveService is started first and then the bound service goes foreground with the same
     * id. At API 24 and above nothing happens.
     */
    public static void startForegroundCompat(int id, Service boundService, Class keepAliveService) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            boundService.startForeground(id, createNotification());
        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            boundService.startService(new Intent(boundService, keepAliveService));
            boundService.startForeground(id, createNotification());
        }
    }

    public static void startRemoteService() {
        // At API 24 and above the remote service is not started.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            Intent intent = new Intent(GameInitializer.getInstance().getContext(), AIDLRemoteService.class);
            GameInitializer.getInstance().getContext().startService(intent);
        }
    }

    // 一般通知
    public static Notification createNotification() {
        GameInitializer.getInstance().getContext();

        // Returns a Notification with no fields set.
        return new Notification();
    }
}

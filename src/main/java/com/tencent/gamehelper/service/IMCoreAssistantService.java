package com.tencent.gamehelper.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.tencent.game.pluginmanager.ForegroundServiceHelper;

/**
 * Keep-alive companion of IMCoreServer: it takes the same foreground notification id, then stops,
 * which takes the notification away while IMCoreServer stays in the foreground.
 */
public class IMCoreAssistantService extends Service {
    private static final int NOTIFICATION_ID = 1948;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        startForeground(NOTIFICATION_ID, ForegroundServiceHelper.createNotification());
        stopForeground(true);
        stopSelf();
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}

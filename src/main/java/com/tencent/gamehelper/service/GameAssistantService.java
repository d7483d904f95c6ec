package com.tencent.gamehelper.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.tencent.game.pluginmanager.ForegroundServiceHelper;

/**
 * Keeps a helper service in the foreground without a lasting notification: it takes the same
 * notification id in the foreground and then stops, which takes the notification away again.
 */
public class GameAssistantService extends Service {
    public static final int NOTIFICATION_ID = 1949;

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

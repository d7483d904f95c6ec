package com.tencent.gamehelper.ui.chat.longconnection;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.tencent.gamehelper.netscene.OfflineMessageScene;
import com.tencent.gamehelper.netscene.SceneCenter;

/**
 * Keeps the signed-in user's messages coming while the app runs: the server holds the messages
 * sent to the user, and this service pulls them every few seconds, so a chat shows what another
 * conversation sent. Started at sign-in and by the chat screens, stopped at sign-out.
 */
public class ClientLongConnectionService extends Service {
    private static final long PULL_INTERVAL_MS = 5000;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable pullTask = new Runnable() {
        @Override
        public void run() {
            SceneCenter.getInstance().send(new OfflineMessageScene());
            handler.postDelayed(this, PULL_INTERVAL_MS);
        }
    };

    public static void start(Context context) {
        context.startService(new Intent(context, ClientLongConnectionService.class));
    }

    public static void stop(Context context) {
        context.stopService(new Intent(context, ClientLongConnectionService.class));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        handler.removeCallbacks(pullTask);
        handler.post(pullTask);
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        handler.removeCallbacks(pullTask);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}

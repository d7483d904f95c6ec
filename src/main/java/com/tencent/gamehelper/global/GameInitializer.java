/*
 * Holds the game id and install channel for the app and sets up push registration, as a lazily
 * created singleton. init stores the Context, reads the id and channel from properties embedded in
 * the installed APK, and passes the channel to the push and stats SDKs and to
 * XiaomiMessageReceiver. If the APK has no usable id, it falls back to a value saved in
 * SharedPreferences or to fixed defaults. A failed push registration posts a message to a
 * main-looper Handler, which registers again 10 seconds later with one fewer retry. init must run
 * before getContext, registerMiPush or a retry, since they all use the stored context.
 */
package com.tencent.gamehelper.global;

import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGPro;
import com.tencent.android.tpush.XGPushConfig;
import com.tencent.android.tpush.XGPushManager;
import com.tencent.common.log.TLog;
import com.tencent.common.threadutil.TaskDispatcher;
import com.tencent.gamehelper.receiver.XiaomiMessageReceiver;
import com.tencent.gamehelper.report.GameStatReporter;
import com.tencent.gamehelper.utils.ApkExternalInfoReader;
import com.tencent.gamehelper.utils.DebugLog;
import com.tencent.stat.StatConfig;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.io.File;
import java.io.IOException;
import java.util.List;

public class GameInitializer {
    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built instance to
     * other threads.
     */
    private static volatile GameInitializer instance = null;
    private Context context;
    private int gameId;
    private String channelId;
    /**
     * Property name looked up in the APK's embedded external info to find the game id.
     */
    private final String gameIdKey = "cGameId";

    /**
     * Runs on the main looper; message what 1 is a push retry carrying the account in obj and the
     * remaining retry count in arg1.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1: {
                    String account = (String) msg.obj;
                    // Uses the context field set by init, not the Context that was passed to
                    // initXGPush.
                    registerXGPush(context, account, msg.arg1);
                }
                break;
            }
        }
    };

    private GameInitializer() {
    }

    public static GameInitializer getInstance() {
        if (instance == null) {
            synchronized (GameInitializer.class) {
                if (instance == null) {
                    instance = new GameInitializer();
                }
            }
        }
        return instance;
    }

    /**
     * loadGameInfo must come first because every later line reads channelId or gameId that it
     * sets.
     */
    public void init(Context context) {
        this.context = context;
        loadGameInfo();
        XGPushConfig.setInstallChannel(this.context, channelId);
        StatConfig.setInstallChannel(channelId);
        StatConfig.setDebugEnable(false);
        // The tag is set on a TaskDispatcher thread; getContext works there only because context
        // was assigned at the top of init.
        TaskDispatcher.getInstance().post(new Runnable() {
            @Override
            public void run() {
                XGPushManager.setTag(getContext(), "channelId_" + channelId);
            }
        });
        XiaomiMessageReceiver.setGameId(gameId);
        XiaomiMessageReceiver.setChannelId(channelId);
    }

    /**
     * Raw channel string as read from the APK, before "0" replaces an empty value and before the
     * game id suffix is added.
     */
    private String originalChannel = "";

    private void loadGameInfo() {
        try {
            String path = context.getPackageCodePath();
            File file = new File(path);
            // Integer.valueOf throws NumberFormatException when the property is missing or not
            // numeric, so either case goes to the fallback that sets 20005 and "0".
            gameId = Integer.valueOf(ApkExternalInfoReader.readProperty(file, gameIdKey));
            SharedPreferences sp = context.getSharedPreferences("gametools", Context.MODE_PRIVATE);
            // An id of 0 in the APK means "not set", so a positive saved GAMEID is used instead; a
            // non-zero APK id is saved with a synchronous commit for later runs.
            if (gameId == 0) {
                if (sp.getInt("GAMEID", 0) > 0) {
                    gameId = sp.getInt("GAMEID", 0);
                }
            } else {
                sp.edit().putInt("GAMEID", gameId).commit();
            }
            String channel = ApkExternalInfoReader.readProperty(file, "cChannelId");
            if (channel != null) {
                originalChannel = channel;
            }
            // Example: channel "abc" and gameId 20005 give "abc_20005"; an empty channel and
            // gameId 0 give "0".
            channelId = ((TextUtils.isEmpty(channel) ? "0" : channel)) + (gameId == 0 ? "" : ("_" + gameId));
        } catch (NumberFormatException e) {
            // Both catch branches use the same defaults; originalChannel keeps whatever was set
            // before the exception, which is "" if the first read failed.
            gameId = 20005;
            channelId = "0";
            e.printStackTrace();
        } catch (IOException e) {
            gameId = 20005;
            channelId = "0";
            e.printStackTrace();
        }
        TLog.i("GameTools", "game id " + gameId + "  channel " + channelId + ", mOriginalChannel:" + originalChannel);
    }

    /**
     * Returns null when init has not run yet.
     */
    public Context getContext() {
        if (context == null) {
            new Throwable("please call init first");
        }
        return context;
    }

    public Handler getHandler() {
        return handler;
    }

    /**
     * Registers only in the app's main process on a device whose brand contains "xiaomi".
     */
    public void registerMiPush() {
        if (isXiaomiProcess()) {
            MiPushClient.registerPush(context, "YOUR_MIPUSH_APP_ID", "YOUR_MIPUSH_APP_KEY");
        }
    }

    /**
     * If enabling XGPro throws, the error is logged and reported but registration still goes
     * ahead; it starts with 3 retries, so up to four attempts in total.
     */
    public void initXGPush(Context context, String account) {
        DebugLog.d("test", "initXGPush uid = " + account);
        try {
            XGPro.enableXGPro(context.getApplicationContext(), true);
        } catch (Exception e) {
            TLog.e("GameTools", e);
            GameStatReporter.reportEvent20012("Exception");
        }

        registerXGPush(context, account, 3);
    }

    /**
     * retries is the number of re-attempts left. Each onFail with retries > 0 schedules handler
     * message 1 with retries - 1 after 10000 ms, so a start of 3 runs attempts with 3, 2, 1 and 0,
     * and the last one stops.
     */
    private void registerXGPush(final Context context, final String account, final int retries) {
        XGPushManager.registerPush(context, account, new XGIOperateCallback() {
            @Override
            public void onSuccess(Object arg0, int arg1) {
                DebugLog.d("test", "onSuccess  arg0 = " + arg0 + "  arg1 = " + arg1);
                GameStatReporter.reportEvent20011("onSuccess  arg0 = " + arg0 + "  arg1 = " + arg1);
            }

            @Override
            public void onFail(Object arg0, int arg1, String arg2) {
                DebugLog.d("test", "onFail  arg0 = " + arg0 + "  arg1 = " + arg1 + "  arg2 = " + arg2);
                GameStatReporter.reportEvent20012("onFail  arg0 = " + arg0 + "  arg1 = " + arg1 + "  arg2 = " + arg2);
                if (retries > 0) {
                    if (handler != null) {
                        Message msg = handler.obtainMessage(1, account);
                        msg.arg1 = retries - 1;
                        handler.sendMessageDelayed(msg, 10000);
                    }
                }
            }
        });
    }

    public String getChannelId() {
        // Appending "" turns a null channelId into the string "null".
        return channelId + "";
    }

    public String getOriginalChannel() {
        return originalChannel;
    }

    public int getGameId() {
        return gameId;
    }


    /**
     * True for ids 10001 through 19999 inclusive.
     */
    public boolean isGameIdInRange() {
        return gameId > 10000 && gameId <= 19999;
    }

    /**
     * Matches the running process with this pid against the package name, so it is true only in
     * the main process, and only after the lowercase brand check passes.
     */
    private boolean isXiaomiProcess() {
        if (Build.BRAND.toLowerCase().contains("xiaomi")) {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
            String mainProcessName = context.getPackageName();
            int myPid = android.os.Process.myPid();
            for (ActivityManager.RunningAppProcessInfo info : processInfos) {
                if (info.pid == myPid && mainProcessName.equals(info.processName)) {
                    return true;
                }
            }
        }
        return false;
    }
}

/*
 * Sets up the TVK media SDK once per process. init stores the key and, on devices that PlayerUtils
 * reports as non-x86, calls initSdk; other devices skip the SDK. initSdk returns early after its
 * first run and requires the main thread. It routes SDK log output to VideoLog under a QQVideo_
 * tag prefix, then initializes with the stored key and turns SDK debug off.
 */
package com.tencent.wegame.videoplayer.common;

import android.content.Context;
import android.os.Looper;

import com.tencent.common.log.TLog;
import com.tencent.qqlive.mediaplayer.api.TVK_SDKMgr;
import com.tencent.wegame.videoplayer.common.player.PlayerUtils;

public class PlayerInitializer {
    public static final String TAG = PlayerInitializer.class.getSimpleName();

    /**
     * Written by init just before initSdk reads it.
     */
    private static String sdkKey;

    private static boolean initialized = false;

    private static void initSdk(Context context) {
        if (initialized) {
            TLog.i(TAG, "has init , return");
            return;
        }
        // Set before the thread check, so any later call returns at the guard above, however this
        // call ends.
        initialized = true;

        if (!Looper.getMainLooper().getThread().equals(Thread.currentThread())) {
            throw new RuntimeException("The Video Player must be initial in main thread");
        }
        // Each callback forwards to the matching VideoLog level and returns 0.
        TVK_SDKMgr.setOnLogListener(new TVK_SDKMgr.OnLogListener() {

            @Override
            public int w(String tag, String msg) {
                VideoLog.warn("QQVideo_" + tag, msg);
                return 0;
            }

            @Override
            public int v(String tag, String msg) {
                VideoLog.verbose("QQVideo_" + tag, msg);
                return 0;
            }

            @Override
            public int i(String tag, String msg) {
                VideoLog.info("QQVideo_" + tag, msg);
                return 0;
            }

            @Override
            public int e(String tag, String msg) {
                VideoLog.error("QQVideo_" + tag, msg);
                return 0;
            }

            @Override
            public int d(String tag, String msg) {
                VideoLog.debug("QQVideo_" + tag, msg);
                return 0;
            }
        });
        TVK_SDKMgr.initSdk(context, sdkKey, "");
        TVK_SDKMgr.setDebugEnable(false);
    }

    /**
     * 初始化视频控件
     *
     */
    public static void init(Context context, String sdkKey) {
        PlayerInitializer.sdkKey = sdkKey;
        if (PlayerUtils.isNonX86Device()) {
            initSdk(context);
        } else {
            TLog.i(TAG, "not support cpu, skip init");
        }
    }
}

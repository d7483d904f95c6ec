// Stand-in for the Tencent video (TVK) SDK: records its setup; no player.
package com.tencent.qqlive.mediaplayer.api;

import android.content.Context;

public class TVK_SDKMgr {
    public interface OnLogListener {
        int d(String tag, String msg);

        int e(String tag, String msg);

        int i(String tag, String msg);

        int v(String tag, String msg);

        int w(String tag, String msg);
    }

    private static boolean debug;
    private static String sdkKey;
    private static OnLogListener logListener;

    public static void setDebugEnable(boolean enable) {
        debug = enable;
    }

    public static void initSdk(Context context, String key, String extra) {
        sdkKey = key;
    }

    public static void setOnLogListener(OnLogListener listener) {
        logListener = listener;
    }

    public static boolean isInstalled(Context context) {
        return sdkKey != null;
    }

    private static TVK_IProxyFactory proxyFactory;

    /** The factory of video views and players. */
    public static synchronized TVK_IProxyFactory getProxyFactory() {
        if (proxyFactory == null) {
            proxyFactory = new StandInProxyFactory();
        }
        return proxyFactory;
    }
}

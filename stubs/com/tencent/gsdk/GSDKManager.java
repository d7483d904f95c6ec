// Stand-in for the GSDK network-quality SDK: no measurement; queries answer with an empty result.
package com.tencent.gsdk;

import android.app.Activity;
import android.content.Context;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class GSDKManager {
    private static final List<GHObserver> observers = new CopyOnWriteArrayList<>();
    private static volatile boolean inited;
    private static volatile String userName = "";

    public static int Init(Context context, String appId, boolean debug, int zoneId, boolean useSNG, boolean useIPv6) {
        inited = true;
        return 0;
    }

    public static void AddObserver(GHObserver observer) {
        if (observer != null && !observers.contains(observer)) {
            observers.add(observer);
        }
    }

    public static void RemoveObserver(GHObserver observer) {
        observers.remove(observer);
    }

    public static void SetUserName(int platform, String openId) {
        userName = openId;
    }

    /** Answers every observer with an empty result (no star rating): no measurement runs here. */
    public static void QueryKartin(String tag) {
        KartinRet ret = new KartinRet();
        ret.tag = tag;
        for (GHObserver observer : observers) {
            observer.OnQueryKartinNotify(ret);
        }
    }

    /** The wifi tool page is not part of this stand-in; returns false (not started). */
    public static boolean StartWifiActivity(Activity activity) {
        return false;
    }
}

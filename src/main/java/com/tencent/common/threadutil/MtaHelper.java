/*
 * Sends custom key-value events, including timed begin and end events, to StatService, adding the
 * signed-in uin and any global properties to each event's Properties. The context comes from
 * onResume, so events traced before the first resumed activity pass a null context. Properties
 * supplied by the caller are changed in place, and every reporting method prints and swallows
 * exceptions.
 */
package com.tencent.common.threadutil;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.tencent.common.log.TLog;
import com.tencent.stat.StatConfig;
import com.tencent.stat.StatService;

import java.util.Properties;

/**
 * Mta 上报点辅助类
 */

public class MtaHelper {
    /**
     * When true, each event and its properties are also written to the debug log.
     */
    public static boolean debugEnabled = false;
    private static Context appContext;
    private static Properties globalProperties;
    private static String uin;

    /** The signed-in account's uin (null when nobody is signed in); AccountMgr sets it at each sign-in. */
    public static void setUin(String uin) {
        MtaHelper.uin = uin;
    }

    /**
     * Copies string keys only; it runs after the uin is set, so a global "uin" property overrides
     * the per-call one.
     */
    private static void addGlobalProperties(Properties temp) {
        if (globalProperties != null) {
            for (Object property : globalProperties.keySet()) {
                if (property instanceof String) {
                    String key = (String) property;
                    temp.setProperty(key, globalProperties.getProperty(key));
                }
            }
        }
    }

    public static void traceEvent(String eventId) {
        traceEvent(eventId, (Properties)null);
    }

    /**
     * Adds the current uin by default.
     */
    public static void traceEvent(String eventId, Properties temp) {
        traceEvent(eventId, temp, true);
    }

    public static void traceEvent(String eventId, boolean addUin) {
        traceEvent(eventId, null, addUin);
    }

    public static void traceEvent(String eventId, Properties temp, boolean addUin) {
        traceEvent(eventId, temp, addUin ? uin : null);
    }

    /**
     * The uin property is set only for a non-empty uin, so events traced while nobody is signed in
     * carry no uin.
     */
    public static void traceEvent(String eventId, Properties temp, String uin) {
        try {
            if (temp == null) {
                temp = new Properties();
            }
            if (!TextUtils.isEmpty(uin)) {
                temp.setProperty("uin", uin);
            }
            addGlobalProperties(temp);
            if (debugEnabled) {
                TLog.d("MtaHelper", "traceEvent eventId:" + eventId + " " + temp);
            }
            StatService.trackCustomKVEvent(appContext, eventId, temp);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void traceEventStart(String eventId, Properties temp) {
        traceEventStart(eventId, true, temp);
    }

    /**
     * Unlike traceEvent, addUin stores the uin even when it is null, as the text "null".
     */
    public static void traceEventStart(String eventId, boolean addUin, Properties temp) {
        try {
            if (temp == null) {
                temp = new Properties();
            }
            if (addUin) {
                temp.setProperty("uin", String.valueOf(uin));
            }
            addGlobalProperties(temp);
            if (debugEnabled) {
                TLog.d("MtaHelper", "traceEventStart eventId:" + eventId + " " + temp);
            }
            StatService.trackCustomBeginKVEvent(appContext, eventId, temp);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void traceEventEnd(String eventId, Properties temp) {
        traceEventEnd(eventId, true, temp);
    }

    /**
     * Mirrors traceEventStart with the end call; the same "null" text rule applies to the uin.
     */
    public static void traceEventEnd(String eventId, boolean addUin, Properties temp) {
        try {
            if (temp == null) {
                temp = new Properties();
            }
            if (addUin) {
                temp.setProperty("uin", String.valueOf(uin));
            }
            addGlobalProperties(temp);
            if (debugEnabled) {
                TLog.d("MtaHelper", "traceEventEnd eventId:" + eventId + " " + temp);
            }
            StatService.trackCustomEndKVEvent(appContext, eventId, temp);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Records the application context for later events before passing the activity to StatService.
     */
    public static void onResume(Activity activity) {
        if (activity != null) {
            appContext = activity.getApplicationContext();
        }
        StatService.onResume(activity);
    }

    public static void onPause(Activity activity) {
        StatService.onPause(activity);
    }

    /**
     * 获取设备信息
     */
    public static Properties getDeviceInfo() {
        // The "" + prefix turns a null field into "null" and the int SDK level into text, so 30
        // becomes "30".
        Properties p = new Properties();
        p.setProperty("model", "" + Build.MODEL);
        p.setProperty("os_ver", "" + Build.VERSION.SDK_INT);
        p.setProperty("os_name", "" + Build.VERSION.RELEASE);
        p.setProperty("manufacturer", "" + Build.MANUFACTURER);
        return p;
    }

    /**
     * 获取开关值
     *
     * @param key     开关名
     * @param default_flag 拼接在开关名后的后缀
     * @return 开关值，读取失败时为 false
     */
    public static boolean getBooleanProperty(String key, int default_flag) {
        // For key "share" and flag 1 the looked-up name is "share_1"; parseBoolean gives true only
        // for "true" in any letter case, and a missing value (null) gives false.
        boolean flag = false;
        try {
            flag = Boolean.parseBoolean(StatConfig.getCustomProperty(key + "_" + default_flag));
        } catch (Exception ignored) {
            ;
        }
        return flag;
    }
}

/*
 * Wraps the StatService custom key-value events: begin, end and one-shot. Each call adds a
 * "has_account" property that reflects the static account last passed to setAccount. Any exception
 * from building or sending the event is logged through TLog and never reaches the caller.
 */
package com.tencent.wegame.common.analytics;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.common.log.TLog;
import com.tencent.stat.StatService;

import java.util.Properties;

public class StatReporter {
    /**
     * Shared static state, read by every track method on whatever thread calls it.
     */
    private static String account;

    /** The signed-in account (null when nobody is signed in); AccountMgr sets it at each sign-in. */
    public static void setAccount(String account) {
        StatReporter.account = account;
    }

    public static void trackBegin(Context context, String key, Properties properties) {
        try {
            // A null map is replaced so the flag can still be attached. A caller's own Properties
            // is modified in place, and any has_account entry it already held is overwritten.
            if (null == properties) {
                properties = new Properties();
            }
            // An empty string counts as no account, the same as null.
            properties.setProperty("has_account", TextUtils.isEmpty(account) ? "false" : "true");
            StatService.trackCustomBeginKVEvent(context, key, properties);
        } catch (Exception e) {
            TLog.printStackTrace(e);
        }
    }

    /**
     * Same tagging as trackBegin, but sent through the end-event call.
     */
    public static void trackEnd(Context context, String key, Properties properties) {
        try {
            if (null == properties) {
                properties = new Properties();
            }
            properties.setProperty("has_account", TextUtils.isEmpty(account) ? "false" : "true");
            StatService.trackCustomEndKVEvent(context, key, properties);
        } catch (Exception e) {
            TLog.printStackTrace(e);
        }
    }

    /**
     * Same tagging again, sent as a single event with no begin or end.
     */
    public static void trackEvent(Context context, String key, Properties properties) {
        try {
            if (null == properties) {
                properties = new Properties();
            }
            properties.setProperty("has_account", TextUtils.isEmpty(account) ? "false" : "true");
            StatService.trackCustomKVEvent(context, key, properties);
        } catch (Exception e) {
            TLog.printStackTrace(e);
        }
    }
}

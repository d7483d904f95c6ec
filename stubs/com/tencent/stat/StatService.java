package com.tencent.stat;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Properties;

/**
 * Stand-in for the MTA statistics SDK (com.tencent.stat): events are not sent anywhere; the last
 * ones are kept in memory (see {@link #getRecordedEvents()}) so that what the app reports can be
 * looked at.
 */
public class StatService {
    private static final int MAX_EVENTS = 200;
    private static final List<String> events = new ArrayList<>();

    static void record(String kind, String name, Properties properties) {
        synchronized (events) {
            if (events.size() == MAX_EVENTS) {
                events.remove(0);
            }
            events.add(kind + " " + name + (properties == null ? "" : " " + new java.util.TreeMap<>(properties)));
        }
    }

    /**
     * The recorded events, oldest first, as "kind name {properties}".
     */
    public static List<String> getRecordedEvents() {
        synchronized (events) {
            return Collections.unmodifiableList(new ArrayList<>(events));
        }
    }

    public static void trackCustomKVEvent(Context context, String eventId, Properties properties) {
        record("event", eventId, properties);
    }

    public static void trackCustomBeginKVEvent(Context context, String eventId, Properties properties) {
        record("begin", eventId, properties);
    }

    public static void trackCustomEndKVEvent(Context context, String eventId, Properties properties) {
        record("end", eventId, properties);
    }

    public static void trackBeginPage(Context context, String pageName) {
        record("page_begin", pageName, null);
    }

    public static void trackEndPage(Context context, String pageName) {
        record("page_end", pageName, null);
    }

    public static void onResume(Context context) {
        record("resume", context == null ? null : context.getClass().getName(), null);
    }

    public static void onPause(Context context) {
        record("pause", context == null ? null : context.getClass().getName(), null);
    }
}

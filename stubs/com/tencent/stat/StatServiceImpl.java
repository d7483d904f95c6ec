package com.tencent.stat;

import android.content.Context;

import java.util.Properties;

/**
 * Stand-in for the MTA statistics SDK: events reported for another app key are recorded, like
 * StatService's, with the key they were meant for.
 */
public class StatServiceImpl {
    public static void trackCustomKVEvent(Context context, String eventId, Properties properties,
                                          StatSpecifyReportedInfo info) {
        StatService.record("event@" + (info == null ? null : info.getAppKey()), eventId, properties);
    }
}

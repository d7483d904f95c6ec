/*
 * Writes a plug-in error to the log and sends it as a custom key-value event. reportEvent catches
 * any failure of the stats call and only logs it.
 */
package com.tencent.game.pluginmanager;

import com.tencent.common.log.TLog;
import com.tencent.gamehelper.global.GameInitializer;
import com.tencent.stat.StatService;

import java.util.Properties;

/** Logs the plug-in's errors and reports its events to the stats service. */
public class ErrorLogger {
    public static void logException(String tag, Throwable throwable) {
        TLog.e(tag, "", throwable);
        Properties properties = new Properties();
        // Prefixing "" turns a null tag or throwable into the text "null", because Properties
        // rejects null values.
        properties.setProperty("tag", "" + tag);
        properties.setProperty("error", "" + throwable);
        reportEvent("PLUGIN_EXCEPTION", properties);
    }

    public static void reportEvent(String event, Properties properties) {
        try {
            StatService.trackCustomKVEvent(GameInitializer.getInstance().getContext(), event, properties);
        } catch (Throwable e) {
            TLog.e("ErrorLogger", "report " + event, e);
        }
    }
}

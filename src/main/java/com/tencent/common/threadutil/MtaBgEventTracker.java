/*
 * Reports custom key-value events through StatServiceImpl and stamps each one with the app key and
 * install channel held in one shared StatSpecifyReportedInfo. init supplies the context and
 * configure fills the report info. Both should run before trackEvent, which otherwise passes a
 * null context or report info without a key.
 */
package com.tencent.common.threadutil;

import android.app.Application;
import android.content.Context;

import com.tencent.common.log.TLog;
import com.tencent.stat.StatConfig;
import com.tencent.stat.StatReportStrategy;
import com.tencent.stat.StatServiceImpl;
import com.tencent.stat.StatSpecifyReportedInfo;

import java.util.Properties;

/**
 * MTA 上报工具类
 */

public class MtaBgEventTracker {
    private volatile static MtaBgEventTracker instance = null;
    private StatSpecifyReportedInfo reportInfo = new StatSpecifyReportedInfo();
    private static Context appContext = null;

    private MtaBgEventTracker() {
    }

    public static synchronized MtaBgEventTracker getInstance() {
        if (instance == null) {
            instance = new MtaBgEventTracker();
        }
        return instance;
    }

    /**
     * Any Throwable from configuration or reporting is logged and swallowed, so a failed report
     * never reaches the caller.
     */
    public void trackEvent(String eventId, Properties properties) {
        try {
            configureStat();
            StatServiceImpl.trackCustomKVEvent(appContext, eventId, properties, reportInfo);
        } catch (Throwable throwable) {
            TLog.e("MtaBgEventUtil", "", throwable);

        }
    }

    public void configure(String appKey, boolean debug, String channelId) {
        reportInfo.setAppKey(appKey);
        reportInfo.setInstallChannel(channelId);
    }

    /**
     * Reapplied before every event; these StatConfig settings are static, so they apply
     * process-wide: periodic sending every 30 minutes, with smart reporting on.
     */
    private static void configureStat() {
        StatConfig.setStatSendStrategy(StatReportStrategy.PERIOD);
        StatConfig.setSendPeriodMinutes(30);
        StatConfig.setEnableSmartReporting(true);
    }

    /**
     * Keeps the application as the context that events are tracked with.
     */
    public static void init(Application application) {
        appContext = application;
    }
}

package com.tencent.stat;

/**
 * Stand-in for the MTA statistics SDK's settings: they are kept but change nothing, since nothing
 * is sent. Custom properties come from the MTA server, so there are none.
 */
public class StatConfig {
    private static StatReportStrategy sendStrategy = StatReportStrategy.APP_LAUNCH;
    private static int sendPeriodMinutes;
    private static boolean smartReporting;
    private static boolean debug;
    private static String installChannel;

    public static void setStatSendStrategy(StatReportStrategy strategy) {
        sendStrategy = strategy;
    }

    public static void setSendPeriodMinutes(int minutes) {
        sendPeriodMinutes = minutes;
    }

    public static void setEnableSmartReporting(boolean enable) {
        smartReporting = enable;
    }

    public static void setDebugEnable(boolean enable) {
        debug = enable;
    }

    public static void setInstallChannel(String channel) {
        installChannel = channel;
    }

    public static String getCustomProperty(String key) {
        return null;
    }
}

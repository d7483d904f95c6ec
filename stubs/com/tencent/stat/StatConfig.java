package com.tencent.stat;

/**
 * Stand-in for the MTA statistics SDK's settings: they are kept but change nothing, since nothing
 * is sent. Custom properties come from the MTA server; here they are what a run sets in the system
 * property "mta.custom" ("key=value,key=value"), read at each lookup; none when it is not set.
 */
public class StatConfig {
    public static final String CUSTOM_PROPERTY = "mta.custom";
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
        for (String entry : System.getProperty(CUSTOM_PROPERTY, "").split(",")) {
            int eq = entry.indexOf('=');
            if (eq > 0 && entry.substring(0, eq).trim().equals(key)) {
                return entry.substring(eq + 1).trim();
            }
        }
        return null;
    }
}

package com.tencent.wegame.common.config;

/**
 * The app's settings for the common module: ids and scheme that the application fills in at start,
 * and the region switches that pick wording, tags and image hosts.
 */
public class AppConfig {

    /** The scheme that the app's own pages are routed under (scheme://host). */
    public static final String SCHEME = "pubgmhelper";
    public static String scheme = SCHEME;
    public static String urlScheme = SCHEME;
    public static String pageScheme = SCHEME;

    public static final int CLIENT_TYPE = 601;
    public static int clientType = CLIENT_TYPE;

    public static String QQ_APP_ID = "";
    public static String WX_APP_ID = "";

    public static String baseUrl = "";
    public static long appId;
    public static long appType;
    public static String openId = "";
    public static String accessToken = "";
    public static String refreshToken = "";
    public static int protocolVersion;
    public static int protocolBuild;

    /** The build's region: the international build uses its own image host and wording. */
    public static boolean international = false;
    public static boolean debugMode = false;
    public static boolean globalRankOnly = false;
    public static boolean shareDisabled = false;
    public static boolean hideSteamEntry = false;
    public static boolean appBoundRole = false;

    public static boolean isInternational() {
        return international;
    }

    public static boolean isOverseas() {
        return international;
    }

    public static boolean isDebugMode() {
        return debugMode;
    }

    public static boolean isGlobalRankOnly() {
        return globalRankOnly;
    }

    public static boolean isShareDisabled() {
        return shareDisabled;
    }

    public static boolean shouldHideSteamEntry() {
        return hideSteamEntry;
    }

    public static boolean useAppBoundRole() {
        return appBoundRole;
    }
}

/*
 * Holds static server and app settings. The API base URL, host and port are filled lazily by
 * loadHostConfig when a getter finds them unset. Because isDebugBuild returns false, isDebug is
 * false and loadHostConfig picks the https service URL, the socket host and port 80. The class
 * also keeps a small table from game id to short game name.
 */
package com.tencent.gamehelper.global;

import android.text.TextUtils;
import android.util.SparseArray;

import com.tencent.gamehelper.BuildConfig;

public class ServerConfig {
    public static final boolean isDebug = isDebugBuild();
    /**
     * Computed when the class loads and reads GameInitializer, so ServerConfig must not load
     * before GameInitializer.init.
     */
    public static final int appId = getDebugAppId();
    public static final boolean canAdd = BuildConfig.GAMECANADD;

    private static String apiBaseUrl;
    private static String host;
    private static int port;

    public static long timeoutSeconds = 9;

    /**
     * When isDebug is set, KEY_HOST_TYPE 3 selects the staging host and any other value selects
     * qa, both on port 9503.
     */
    private static void loadHostConfig() {
        if (isDebug) {
            int hostType = GlobalPrefs.getInstance().getInt2("KEY_HOST_TYPE");
            if (hostType == 3) {
                apiBaseUrl = "http://staging.backend.example";
                host = "staging.backend.example";
            } else {
                apiBaseUrl = "http://qa.backend.example";
                host = "qa.backend.example";
            }
            port = 9503;
        } else {
            apiBaseUrl = "https://service.backend.example";
            host = "socket.backend.example";
            port = 80;
        }
    }

    /**
     * The file names end with appId, so they end in "0" inside the main helper package.
     */
    public static final String splashScreenFileName = "/SPLASHSCREENFILENAME_" + appId;
    public static final String advertisementFileName = "/ADVERTISEMENT_" + appId;

    private static SparseArray<String> gameNamesById = new SparseArray<String>();

    static {
        gameNamesById.append(10034, "pubg");
        gameNamesById.append(20004, "pg");
        gameNamesById.append(10035, "h1z1");
        gameNamesById.append(20005, "pubgm");
    }

    /**
     * Example: gameId 20005 in package "com.tencent.gamehelper" gives 0, in any other package it
     * gives 20005, and gameId 0 gives 0 either way.
     */
    private static int getDebugAppId() {
        int appid = GameInitializer.getInstance().getGameId();
            /* The main helper app uses 0 instead of its game id */
        return (appid > 0&& TextUtils.equals(GameInitializer.getInstance().getContext().getPackageName(), "com.tencent.gamehelper")) ? 0 : appid;
    }

    public static String getApiBaseUrl() {
        if (TextUtils.isEmpty(apiBaseUrl)) {
            loadHostConfig();
        }
        return apiBaseUrl;
    }

    public static String getHost() {
        if (TextUtils.isEmpty(host)) {
            loadHostConfig();
        }
        return host;
    }

    public static int getPort() {
        // A port of 0 means the config has not been loaded yet.
        if (port == 0) {
            loadHostConfig();
        }
        return port;
    }

    /**
     * Returns null for an id that is not in the table.
     */
    public static String getGameName(int appId) {
        return gameNamesById.get(appId);
    }

    public static boolean isDebugBuild() {
        return false;
    }
}

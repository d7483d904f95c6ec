// Stand-in for the Tencent video download proxy SDK (native p2p/http proxy): its native library is
// never loaded here, so the play manager sees it as missing and answers its defaults.
package com.tencent.httpproxy;

/** Loads the native proxy library; it is never present here. */
public class NativeLoader {
    public static boolean advRemainTimeEnabled;
    private static String serverConfig = "";

    public static boolean isLibraryLoaded() {
        return false;
    }

    public static boolean isInitialized() {
        return false;
    }

    public static void initialize() {
    }

    public static void saveServerConfig(String config) {
        serverConfig = config == null ? "" : config;
    }

    public static int getCkeyVersion() {
        return 0;
    }
}

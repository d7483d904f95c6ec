// Stand-in for the Tencent video download proxy SDK (native p2p/http proxy): its native library is
// never loaded here, so the play manager sees it as missing and answers its defaults.
package com.tencent.httpproxy.util;

import android.util.Log;

public class ProxyUtils {
    public static void log(String file, int line, int level, String tag, String msg) {
        Log.println(Math.max(Log.VERBOSE, Math.min(Log.ASSERT, level)), tag, (file == null ? "" : file + ": ") + msg);
    }

    public static int parseInt(String value, int defaultValue) {
        try {
            return Integer.parseInt(value);
        } catch (Exception e) {
            return defaultValue;
        }
    }

    public static String asString(Object value) {
        if (value instanceof byte[]) {
            return new String((byte[]) value);
        }
        return value == null ? "" : value.toString();
    }
}

// Stand-in for the Tencent video download proxy SDK (native p2p/http proxy): its native library is
// never loaded here, so the play manager sees it as missing and answers its defaults.
package com.tencent.httpproxy.util;

import android.content.Context;

/** The server config saved for the proxy. */
public class ConfigUtils {
    public static String readServerConfig(Context context) {
        return context.getSharedPreferences("httpproxy", Context.MODE_PRIVATE).getString("server_config", "");
    }
}

// Stand-in for the Tencent module update SDK: keeps the update server address it is given.
package com.tencent.moduleupdate;

import android.content.Context;

public class UpdateLibHelper {
    private static String serverConfig;

    public static void setServerConfig(String url, Context context) {
        serverConfig = url;
    }
}

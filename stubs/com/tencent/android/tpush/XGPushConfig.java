// Stand-in for the XG push SDK: keeps the install channel that the app sets.
package com.tencent.android.tpush;

import android.content.Context;

public class XGPushConfig {
    private static String installChannel;

    public static void setInstallChannel(Context context, String channel) {
        installChannel = channel;
    }

    public static String getInstallChannel() {
        return installChannel;
    }
}

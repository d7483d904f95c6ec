// Stand-in for the XG push SDK: no push service runs on this machine; the setting is kept.
package com.tencent.android.tpush;

import android.content.Context;

public class XGPro {
    private static boolean enabled;

    public static void enableXGPro(Context context, boolean enable) {
        enabled = enable;
    }

    public static boolean isEnabled() {
        return enabled;
    }
}

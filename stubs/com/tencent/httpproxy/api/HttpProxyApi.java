// Stand-in for the Tencent video download proxy SDK (native p2p/http proxy): its native library is
// never loaded here, so the play manager sees it as missing and answers its defaults.
package com.tencent.httpproxy.api;

import android.content.Context;

public class HttpProxyApi {
    private static Context context;

    public static void setContext(Context c) {
        context = c;
    }

    public static Context getContext() {
        return context;
    }
}

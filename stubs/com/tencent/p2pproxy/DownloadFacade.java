// Stand-in for the Tencent video download proxy SDK (native p2p/http proxy): its native library is
// never loaded here, so the play manager sees it as missing and answers its defaults.
package com.tencent.p2pproxy;

import com.tencent.httpproxy.DownloadProxy;

/** The native proxy's entry; there is none without the library. */
public class DownloadFacade {
    public static DownloadProxy instance() {
        return null;
    }
}

// Stand-in for the Tencent video download proxy SDK (native p2p/http proxy): its native library is
// never loaded here, so the play manager sees it as missing and answers its defaults.
package com.tencent.httpproxy.apiinner;

/** Hears an advert's download. */
public interface AdvDownloadListener {
    void onAdvDownloadFinish(String vid);
}

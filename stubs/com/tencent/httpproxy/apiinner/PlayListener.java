// Stand-in for the Tencent video download proxy SDK (native p2p/http proxy): its native library is
// never loaded here, so the play manager sees it as missing and answers its defaults.
package com.tencent.httpproxy.apiinner;

/** Hears a play's download progress. */
public interface PlayListener {
    void onDownloadProgress(int playId, long currentSize, long totalSize);

    void onDownloadError(int playId, int errorCode);

    void onDownloadFinish(int playId);
}

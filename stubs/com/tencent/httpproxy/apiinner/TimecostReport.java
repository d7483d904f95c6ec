// Stand-in for the Tencent video download proxy SDK (native p2p/http proxy): its native library is
// never loaded here, so the play manager sees it as missing and answers its defaults.
package com.tencent.httpproxy.apiinner;

/** How long the steps of a play took. */
public class TimecostReport {
    public long prepareTime;
    public long firstBufferTime;
}

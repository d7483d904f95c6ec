// Stand-in for the Tencent video download proxy SDK (native p2p/http proxy): its native library is
// never loaded here, so the play manager sees it as missing and answers its defaults.
package com.tencent.httpproxy;

/** The carrier's pseudo code (upc) for free-flow plays. */
public class SeasonInfo {
    private static final SeasonInfo INSTANCE = new SeasonInfo();
    private String upc = "";

    public static SeasonInfo getInstance() {
        return INSTANCE;
    }

    public String getUpc() {
        return upc;
    }

    public void setUpc(String upc) {
        this.upc = upc == null ? "" : upc;
    }
}

// Stand-in for the Tencent video download proxy SDK (native p2p/http proxy): its native library is
// never loaded here, so the play manager sees it as missing and answers its defaults.
package com.tencent.httpproxy.report;

import java.util.HashMap;
import java.util.Map;

/** Keeps the report parameters of each play. */
public class PlayEventReporter {
    private static final PlayEventReporter INSTANCE = new PlayEventReporter();
    private final Map<String, Map<String, String>> params = new HashMap<>();

    public static PlayEventReporter getInstance() {
        return INSTANCE;
    }

    public synchronized void putPlayParams(String playId, Map<String, String> p) {
        params.put(playId, p);
    }

    public synchronized void removePlayParams(String playId) {
        params.remove(playId);
    }
}

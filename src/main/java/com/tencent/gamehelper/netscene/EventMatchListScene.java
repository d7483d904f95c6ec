/*
 * Requests the event match list for a game and an event page, and always tags the request with
 * apiVersion 2. The response is not processed here, and onResult returns 0.
 */
package com.tencent.gamehelper.netscene;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class EventMatchListScene extends BaseNetScene {
    private Map<String, Object> params = new HashMap<>();

    public EventMatchListScene(int gameId, int eventId, int page) {
        this.params.put("gameId", gameId);
        this.params.put("eId", eventId);
        // Only non-negative pages shift up by one: 0 is sent as 1, while -1 is sent unchanged as
        // -1.
        if (page >= 0) {
            page++;
        }
        this.params.put("page", page);
        this.params.put("apiVersion", 2);
    }

    @Override
    protected String getCommandPath() {
        return "/game/geteventmatchlist";
    }

    @Override
    protected Map<String, Object> getRequestParams() {
        return this.params;
    }

    @Override
    protected int onResult(int errCode, int dataErrCode, String errMsg, JSONObject dataObj) {
        return 0;
    }
}

/*
 * Requests the point info list for a game and event from "/game/getpointinfolist", sending the
 * event id as "eId". The reply is not processed, and onResult returns 0.
 */
package com.tencent.gamehelper.netscene;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class PointInfoListScene extends BaseNetScene {
    /**
     * Package-visible, so other classes in this package can reach the map directly.
     */
    Map<String, Object> params = new HashMap<>();

    public PointInfoListScene(int gameId, int eventId) {
        this.params.put("gameId", gameId);
        this.params.put("eId", eventId);
    }

    @Override
    protected String getCommandPath() {
        return "/game/getpointinfolist";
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

/*
 * Builds the request for the "/game/geteliminationinfolist" command from a game, an event and a
 * page. The response body is not read here, and onResult returns 0.
 */
package com.tencent.gamehelper.netscene;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class EliminationInfoListScene extends BaseNetScene {
    private Map<String, Object> params = new HashMap<>();

    public EliminationInfoListScene(int gameId, int eventId, int page) {
        this.params.put("gameId", gameId);
        this.params.put("eId", eventId);
        // The page sent is one more than the page given, so a caller's page 0 goes out as page 1.
        this.params.put("page", page + 1);
    }

    @Override
    protected String getCommandPath() {
        return "/game/geteliminationinfolist";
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

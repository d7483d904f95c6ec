/*
 * Fetches battle assist data for a user in a game from /play/getsmobaassists. gameId and userId
 * are placed in the map once, and onResult ignores the response and returns 0.
 */
package com.tencent.gamehelper.netscene;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 战斗助攻
 */
public class GetSmobaAssists extends BaseNetScene {

    private Map<String, Object> params = new HashMap<>();

    public GetSmobaAssists(int gameId, String userId) {
        params.put("gameId", gameId);
        params.put("userId", userId);
    }

    @Override
    protected String getCommandPath() {
        return "/play/getsmobaassists";
    }

    @Override
    protected Map<String, Object> getRequestParams() {
        return params;
    }

    @Override
    protected int onResult(int errType, int errCode, String errMsg, JSONObject responseJson) {
        return 0;
    }
}

/*
 * Records support for a team in a match: the game id and the string ids eId, mId and teamId are
 * copied into the parameter map at construction, and onResult returns 0 without reading the reply.
 */
package com.tencent.gamehelper.netscene;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Supports a team of a match.
 */
public class TeamSupportScene extends BaseNetScene {
    private Map<String, Object> params = new HashMap<>();

    public TeamSupportScene(int gameId, String eId, String mId, String teamId) {
        params.put("gameId", gameId);
        params.put("eId", eId);
        params.put("mId", mId);
        params.put("teamId", teamId);
    }

    @Override
    protected String getCommandPath() {
        return "/game/teamsupport";
    }

    @Override
    protected Map<String, Object> getRequestParams() {
        return params;
    }

    @Override
    protected int onResult(int errType, int errCode, String errMsg, JSONObject json) {
        return 0;
    }
}

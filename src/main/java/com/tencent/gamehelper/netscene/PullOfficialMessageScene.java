/*
 * Pulls official messages for a user in one game: userId, passed as a string, and gameId go into
 * the parameter map when the scene is built, getRequestParams returns that map, and onResult
 * returns 0 without storing anything.
 */
package com.tencent.gamehelper.netscene;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Pulls the official messages of a user for a game.
 */
public class PullOfficialMessageScene extends BaseNetScene {
    private Map<String, Object> params = new HashMap<>();

    public PullOfficialMessageScene(String userId, int gameId) {
        params.put("userId", userId);
        params.put("gameId", gameId);
    }

    @Override
    protected String getCommandPath() {
        return "/user/pullofficialmessage";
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

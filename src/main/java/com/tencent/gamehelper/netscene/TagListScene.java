/*
 * Requests a game's moment tags, sending only the gameId from the map filled in the constructor;
 * getRequestParams returns that same map on each call, and onResult keeps nothing from the reply
 * and returns 0.
 */
package com.tencent.gamehelper.netscene;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * The moment tags of a game.
 */
public class TagListScene extends BaseNetScene {
    private Map<String, Object> params = new HashMap<>();

    public TagListScene(int gameId) {
        params.put("gameId", gameId);
    }

    @Override
    protected String getCommandPath() {
        return "/moment/taglist";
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

/*
 * Sends the launch notice with an empty parameter map, so the command path alone tells this
 * request apart. onResult reads nothing back and returns 0.
 */
package com.tencent.gamehelper.netscene;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Tells the server the user starts the game from the helper.
 */
public class NetSceneRequest extends BaseNetScene {
    private Map<String, Object> params = new HashMap<>();

    public NetSceneRequest() {
    }

    @Override
    protected String getCommandPath() {
        return "/game/launch";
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

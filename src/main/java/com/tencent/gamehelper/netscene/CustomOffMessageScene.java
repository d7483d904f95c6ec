/*
 * Fetches one custom offline message by id for a game and passes the caller's notify integer on
 * unchanged. The map filled by the constructor is the request's parameters, and onResult ignores
 * the reply.
 */
package com.tencent.gamehelper.netscene;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Fetches a custom offline message by its id.
 */
public class CustomOffMessageScene extends BaseNetScene {
    private Map<String, Object> params = new HashMap<>();

    public CustomOffMessageScene(long id, int gameId, int notify) {
        params.put("id", id);
        params.put("gameId", gameId);
        params.put("notify", notify);
    }

    @Override
    protected String getCommandPath() {
        return "/user/customoffmessage";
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

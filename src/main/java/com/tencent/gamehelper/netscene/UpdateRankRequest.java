/*
 * Sends a user's rank for one nearby battle room: userId, roomId and rank are boxed into the map
 * at construction, getRequestParams returns that map, and onResult returns 0 without reading the
 * reply.
 */
package com.tencent.gamehelper.netscene;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Updates the rank a user shows in a nearby battle room.
 */
public class UpdateRankRequest extends BaseNetScene {
    private Map<String, Object> params = new HashMap<>();

    public UpdateRankRequest(long userId, long roomId, int rank) {
        params.put("userId", userId);
        params.put("roomId", roomId);
        params.put("rank", rank);
    }

    @Override
    protected String getCommandPath() {
        return "/near/updaterank";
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

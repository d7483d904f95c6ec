/*
 * Answers one application to a circle. The constructor packs the game, circle, application id,
 * decision and reason into the map that getRequestParams returns, and onResult ignores the reply.
 */
package com.tencent.gamehelper.netscene;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Accepts or refuses an application to join a circle.
 */
public class CircleApproveScene extends BaseNetScene {
    private Map<String, Object> params = new HashMap<>();

    public CircleApproveScene(int gameId, long circleId, long applyId, boolean agree, String reason) {
        params.put("gameId", gameId);
        params.put("circleId", circleId);
        params.put("applyId", applyId);
        // The boolean is sent as the integer 1 to agree and 0 to refuse.
        params.put("agree", agree ? 1 : 0);
        params.put("reason", reason);
    }

    @Override
    protected String getCommandPath() {
        return "/circle/approve";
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

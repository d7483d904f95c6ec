/*
 * Sends a request to join a circle, carrying the game, the circle, the user id as a string and the
 * applicant's comment; onResult stores nothing and returns 0.
 */
package com.tencent.gamehelper.netscene;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Applies to join a circle with a message.
 */
public class CircleJoinScene extends BaseNetScene {
    private Map<String, Object> params = new HashMap<>();

    public CircleJoinScene(int gameId, long circleId, String userId, String comment) {
        params.put("gameId", gameId);
        params.put("circleId", circleId);
        // userId is passed on as the string it is given, unlike the numeric ids beside it.
        params.put("userId", userId);
        params.put("comment", comment);
    }

    @Override
    protected String getCommandPath() {
        return "/circle/join";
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

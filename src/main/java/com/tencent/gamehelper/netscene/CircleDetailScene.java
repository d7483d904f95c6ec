/*
 * Requests the details of one circle in a game, keyed by game id and circle id; nothing from the
 * reply is parsed or stored, and onResult returns 0 in every case.
 */
package com.tencent.gamehelper.netscene;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * The details of one circle.
 */
public class CircleDetailScene extends BaseNetScene {
    private Map<String, Object> params = new HashMap<>();

    public CircleDetailScene(int gameId, long circleId) {
        params.put("gameId", gameId);
        params.put("circleId", circleId);
    }

    @Override
    protected String getCommandPath() {
        return "/circle/detail";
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

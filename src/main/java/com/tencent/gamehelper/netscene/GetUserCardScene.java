/*
 * Requests another user's card for a game. The target is sent as friendUserId and the smobaId
 * argument as gameId; the reply is not parsed or stored, since onResult only returns 0.
 */
package com.tencent.gamehelper.netscene;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 获取用户详情
 */
public class GetUserCardScene extends BaseNetScene {
    private HashMap<String, Object> params = new HashMap<>();

    public GetUserCardScene(long userId, int smobaId) {
        params.put("friendUserId", userId);
        params.put("gameId", smobaId);
    }

    @Override
    protected String getCommandPath() {
        return "/near/getusercard";
    }

    @Override
    protected Map<String, Object> getRequestParams() {
        return params;
    }

    @Override
    protected int onResult(int cmd, int subCmd, String message, JSONObject data) {
        return 0;
    }
}

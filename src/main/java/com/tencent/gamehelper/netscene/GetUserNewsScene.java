/*
 * Requests one page of another user's news, sending the cleID argument as gameId and the target as
 * friendUserId. onResult returns 0 without reading the reply, so nothing is cached.
 */
package com.tencent.gamehelper.netscene;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 获取用户动态
 */
public class GetUserNewsScene extends BaseNetScene {
    private HashMap<String, Object> params = new HashMap<>();

    public GetUserNewsScene(int cleID, long userId, int page) {
        params.put("gameId", cleID);
        params.put("friendUserId", userId);
        params.put("page", page);
    }

    @Override
    protected String getCommandPath() {
        return "/game/getusernews";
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

/*
 * Requests the friend list of the given friend user in a game. It uses the same user friend list
 * path as FriendListScene but adds friendUserId, and onResult stores nothing and returns 0.
 */
package com.tencent.gamehelper.netscene;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * The friends of a user in a game.
 */
public class FriendListNetScene extends BaseNetScene {
    private Map<String, Object> params = new HashMap<>();

    public FriendListNetScene(int gameId, long friendUserId) {
        params.put("gameId", gameId);
        params.put("friendUserId", friendUserId);
    }

    @Override
    protected String getCommandPath() {
        return "/user/friendlist";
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

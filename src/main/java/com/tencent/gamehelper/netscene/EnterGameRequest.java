/*
 * Tells the nearby command path that a role starts the game of a room, sending the game, role and
 * room ids. The reply is not read, and onResult returns 0 whether or not the call succeeded.
 */
package com.tencent.gamehelper.netscene;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * A team member starts the game of a nearby battle room.
 */
public class EnterGameRequest extends BaseNetScene {
    private Map<String, Object> params = new HashMap<>();

    public EnterGameRequest(int gameId, long roleId, long roomId) {
        params.put("gameId", gameId);
        params.put("roleId", roleId);
        params.put("roomId", roomId);
    }

    @Override
    protected String getCommandPath() {
        return "/near/entergame";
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

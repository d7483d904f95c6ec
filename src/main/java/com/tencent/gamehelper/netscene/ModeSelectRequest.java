/*
 * Picks a game mode for a role in the nearby-battle service. The role id is boxed as a Long while
 * the mode id stays a String, and onResult always returns 0.
 */
package com.tencent.gamehelper.netscene;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Selects the game mode of a nearby battle room.
 */
public class ModeSelectRequest extends BaseNetScene {
    private Map<String, Object> params = new HashMap<>();

    public ModeSelectRequest(long roleId, String modeId) {
        params.put("roleId", roleId);
        params.put("modeId", modeId);
    }

    @Override
    protected String getCommandPath() {
        return "/near/selectmode";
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

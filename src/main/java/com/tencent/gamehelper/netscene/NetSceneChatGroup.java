package com.tencent.gamehelper.netscene;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * The chat groups of a role.
 */
public class NetSceneChatGroup extends BaseNetScene {
    private Map<String, Object> params = new HashMap<>();

    public NetSceneChatGroup(long roleId, int gameId) {
        params.put("roleId", roleId);
        params.put("gameId", gameId);
    }

    @Override
    protected String getCommandPath() {
        return "/game/chatgroups";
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

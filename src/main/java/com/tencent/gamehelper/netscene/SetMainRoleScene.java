package com.tencent.gamehelper.netscene;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Makes a role the main role of the user in a game.
 */
public class SetMainRoleScene extends BaseNetScene {
    private Map<String, Object> params = new HashMap<>();

    public SetMainRoleScene(int gameId, long roleId, String uin) {
        params.put("gameId", gameId);
        params.put("roleId", roleId);
        params.put("uin", uin);
    }

    @Override
    protected String getCommandPath() {
        return "/game/setmainrole";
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

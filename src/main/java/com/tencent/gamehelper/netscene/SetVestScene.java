package com.tencent.gamehelper.netscene;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Sets the vest (alias) of a role.
 */
public class SetVestScene extends BaseNetScene {
    private Map<String, Object> params = new HashMap<>();

    public SetVestScene(Role role, String vest) {
        params.put("gameId", role.f_gameId);
        params.put("roleId", role.f_roleId);
        params.put("vest", vest);
    }

    @Override
    protected String getCommandPath() {
        return "/game/setvest";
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

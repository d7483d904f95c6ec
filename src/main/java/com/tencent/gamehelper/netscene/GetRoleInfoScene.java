/*
 * Requests one role's information by its id. The constructor puts the id into the map that
 * getRequestParams returns, and onResult stores nothing from the reply and always returns 0.
 */
package com.tencent.gamehelper.netscene;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * The information of one role.
 */
public class GetRoleInfoScene extends BaseNetScene {
    private Map<String, Object> params = new HashMap<>();

    public GetRoleInfoScene(long roleId) {
        params.put("roleId", roleId);
    }

    @Override
    protected String getCommandPath() {
        return "/game/getroleinfo";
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

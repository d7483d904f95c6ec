/*
 * Sends the dissolve notice for the role's group, keyed by the role's id and game. onResult reads
 * nothing back and always returns 0.
 */
package com.tencent.gamehelper.netscene;

import com.tencent.gamehelper.model.Role;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Tells the server that a role's group was dissolved.
 */
public class GroupDissolveScene extends BaseNetScene {
    private Map<String, Object> params = new HashMap<>();

    public GroupDissolveScene(Role role) {
        // Both values are copied out of the role now, so later changes to the Role object's fields
        // do not reach this map.
        params.put("roleId", role.f_roleId);
        params.put("gameId", role.f_gameId);
    }

    @Override
    protected String getCommandPath() {
        return "/game/groupdissolve";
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

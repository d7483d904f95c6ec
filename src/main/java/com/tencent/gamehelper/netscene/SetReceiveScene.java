/*
 * Identifies one role to the receive setting by its game id, role id and uin, copied from the Role
 * when the scene is built, so later changes to that Role are not sent, and onResult returns 0
 * without updating it.
 */
package com.tencent.gamehelper.netscene;

import com.tencent.gamehelper.model.Role;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Sets whether a role receives messages.
 */
public class SetReceiveScene extends BaseNetScene {
    private Map<String, Object> params = new HashMap<>();

    public SetReceiveScene(Role role) {
        params.put("gameId", role.f_gameId);
        params.put("roleId", role.f_roleId);
        params.put("uin", role.f_uin);
    }

    @Override
    protected String getCommandPath() {
        return "/game/setreceive";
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

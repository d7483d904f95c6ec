/*
 * Requests achievement data for one role of a user from "/play/dnfroleachieve", sending only the
 * user id and role id. onResult returns 0 without reading the reply.
 */
package com.tencent.gamehelper.netscene;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class DnfRoleAchieveScene extends BaseNetScene {
    private Map<String, Object> params = new HashMap<>();

    public DnfRoleAchieveScene(long userId, long roleId) {
        params.put("userId", userId);
        params.put("roleId", roleId);
    }


    @Override
    protected String getCommandPath() {
        return "/play/dnfroleachieve";
    }

    @Override
    protected Map<String, Object> getRequestParams() {
        return params;
    }

    @Override
    protected int onResult(int errCode, int errType, String errMsg, JSONObject data) {
        return 0;
    }
}

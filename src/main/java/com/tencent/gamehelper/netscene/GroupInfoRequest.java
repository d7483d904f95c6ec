/*
 * Asks the nearby-battle service for a group's information as seen by a role, with a type value
 * passed through as given. The reply is not read, and onResult always returns 0.
 */
package com.tencent.gamehelper.netscene;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * The information of a nearby battle group.
 */
public class GroupInfoRequest extends BaseNetScene {
    private Map<String, Object> params = new HashMap<>();

    public GroupInfoRequest(long groupId, long roleId, int type) {
        params.put("groupId", groupId);
        params.put("roleId", roleId);
        params.put("type", type);
    }

    @Override
    protected String getCommandPath() {
        return "/near/groupinfo";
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

/*
 * Requests the sub large groups for a group on behalf of a role, sending roleId and groupId.
 * onResult returns 0 and ignores the reply, so nothing is cached locally.
 */
package com.tencent.gamehelper.netscene;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class GetSubLargeGroupsScene extends BaseNetScene {
    private Map<String, Object> params = new HashMap<>();

    public GetSubLargeGroupsScene(long roleId, long groupId) {
        params.put("roleId", roleId);
        params.put("groupId", groupId);
    }

    @Override
    protected String getCommandPath() {
        return "/game/getsublargegroups";
    }

    @Override
    protected Map<String, Object> getRequestParams() {
        return params;
    }

    @Override
    protected int onResult(int cmd, int subCmd, String message, JSONObject data) {
        return 0;
    }
}

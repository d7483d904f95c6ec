/*
 * Sends a request for one role to set another role's host type in a group; onResult returns 0
 * without processing.
 */
package com.tencent.gamehelper.netscene;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class SetGroupHostScene extends BaseNetScene {
    private Map<String, Object> params = new HashMap();

    /**
     * hostType and every ID are passed through unchecked, so any range rules are left to the
     * server.
     */
    public SetGroupHostScene(long roleId, long groupId, long setRoleId, int hostType) {
        this.params.put("roleId", Long.valueOf(roleId));
        this.params.put("groupId", Long.valueOf(groupId));
        this.params.put("setRoleId", Long.valueOf(setRoleId));
        this.params.put("hostType", Integer.valueOf(hostType));
    }

    @Override
    protected String getCommandPath() {
        return "/game/setgrouphost";
    }

    @Override
    protected Map<String, Object> getRequestParams() {
        return this.params;
    }

    @Override
    protected int onResult(int code, int statusCode, String msg, JSONObject jsonData) {
        return 0;
    }
}

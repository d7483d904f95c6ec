/*
 * Requests a group's notice for a game role by sending gameId, roleId and groupId to
 * "/game/getgroupnotice". The reply is not handled here, as onResult only returns 0.
 */
package com.tencent.gamehelper.netscene;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class GroupNoticeScene extends BaseNetScene {
    private Map<String, Object> params = new HashMap<>();

    /**
     * All three ids are sent as given, with no range checks.
     */
    public GroupNoticeScene(int gameId, long roleId, long groupId) {
        this.params.put("gameId", gameId);
        this.params.put("roleId", roleId);
        this.params.put("groupId", groupId);
    }

    @Override
    protected String getCommandPath() {
        return "/game/getgroupnotice";
    }

    @Override
    protected Map<String, Object> getRequestParams() {
        return this.params;
    }

    @Override
    protected int onResult(int errCode, int dataErrCode, String errMsg, JSONObject dataObj) {
        return 0;
    }
}

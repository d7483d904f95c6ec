/*
 * Requests a page of a group's active members, taking the group and the asking role from a
 * RoleFriendShip. onResult leaves the reply unread and always returns 0.
 */
package com.tencent.gamehelper.netscene;

import com.tencent.gamehelper.model.RoleFriendShip;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * One page of the active members of a group.
 */
public class GroupActiveMembersScene extends BaseNetScene {
    private Map<String, Object> params = new HashMap<>();

    public GroupActiveMembersScene(RoleFriendShip friendShip, int type, int page) {
        // The ship's f_roleId is sent as groupId and its f_belongToRoleId as roleId, so the ship
        // passed must be one whose contact is the group. A null ship throws here.
        params.put("groupId", friendShip.f_roleId);
        params.put("roleId", friendShip.f_belongToRoleId);
        params.put("type", type);
        params.put("page", page);
    }

    @Override
    protected String getCommandPath() {
        return "/game/groupactivemembers";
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

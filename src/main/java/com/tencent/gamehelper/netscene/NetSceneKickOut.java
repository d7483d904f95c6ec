/*
 * Asks the server to remove one role from a group, sending the game, the group, the owner and the
 * role to remove. onResult reads nothing back and returns 0.
 */
package com.tencent.gamehelper.netscene;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Removes a role from a group.
 */
public class NetSceneKickOut extends BaseNetScene {
    private Map<String, Object> params = new HashMap<>();

    public NetSceneKickOut(int gameId, long groupId, long ownerId, long kickRoleId) {
        params.put("gameId", gameId);
        params.put("groupId", groupId);
        // ownerId and kickRoleId are separate values, and nothing here checks that they differ.
        params.put("ownerId", ownerId);
        params.put("kickRoleId", kickRoleId);
    }

    @Override
    protected String getCommandPath() {
        return "/game/kickout";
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

/*
 * Asks the server to unbind one role, describing it by game, role id, account uin, name, type,
 * area, server and level, all copied into the parameter map at construction. Nothing local changes
 * on the reply: onResult returns 0 without touching stored roles.
 */
package com.tencent.gamehelper.netscene;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Removes a role from the user's bound roles.
 */
public class RemoveRoleScene extends BaseNetScene {
    private Map<String, Object> params = new HashMap<>();

    public RemoveRoleScene(int gameId, long roleId, String uin, String roleName, int type, int areaId, int serverId, String level) {
        params.put("gameId", gameId);
        params.put("roleId", roleId);
        params.put("uin", uin);
        params.put("roleName", roleName);
        params.put("type", type);
        params.put("areaId", areaId);
        params.put("serverId", serverId);
        // level travels as a string, unlike the numeric ids.
        params.put("level", level);
    }

    @Override
    protected String getCommandPath() {
        return "/game/removerole";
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

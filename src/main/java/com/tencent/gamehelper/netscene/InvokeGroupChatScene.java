/*
 * Asks the server to start a group chat for a user's role in a game, inviting the roles listed in
 * one invitees string. onResult reads nothing back and returns 0.
 */
package com.tencent.gamehelper.netscene;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Starts a group chat with the invited roles.
 */
public class InvokeGroupChatScene extends BaseNetScene {
    private Map<String, Object> params = new HashMap<>();

    public InvokeGroupChatScene(long userId, int gameId, long roleId, String invitees, long chattingRoleId) {
        params.put("userId", userId);
        params.put("gameId", gameId);
        params.put("roleId", roleId);
        // invitees is passed as a single String, so the caller builds its list format. Nothing
        // here splits or checks it.
        params.put("invitees", invitees);
        params.put("chattingRoleId", chattingRoleId);
    }

    @Override
    protected String getCommandPath() {
        return "/game/invokegroupchat";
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

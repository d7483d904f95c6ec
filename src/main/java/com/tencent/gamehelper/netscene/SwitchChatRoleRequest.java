/*
 * Asks the nearby service to switch the chatting role in a room from fromRoleId to toRoleId, with
 * a type; the four values are boxed into the parameter map at construction, and onResult returns 0
 * whatever the result.
 */
package com.tencent.gamehelper.netscene;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Switches the role that chats in a room.
 */
public class SwitchChatRoleRequest extends BaseNetScene {
    private Map<String, Object> params = new HashMap<>();

    public SwitchChatRoleRequest(long fromRoleId, long toRoleId, long roomId, int type) {
        params.put("fromRoleId", fromRoleId);
        params.put("toRoleId", toRoleId);
        params.put("roomId", roomId);
        params.put("type", type);
    }

    @Override
    protected String getCommandPath() {
        return "/near/switchrole";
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

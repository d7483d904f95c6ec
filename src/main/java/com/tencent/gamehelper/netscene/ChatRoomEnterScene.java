package com.tencent.gamehelper.netscene;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Enters (type 1) or leaves a chat room of the given zone for a role, with the offset and count of messages to fetch.
 */
public class ChatRoomEnterScene extends BaseNetScene {
    private Map<String, Object> params = new HashMap<>();

    public ChatRoomEnterScene(String platzoneId, long roleId, int action, int exitType, int gameId, long offsetSeq, int count) {
        params.put("platzoneId", platzoneId);
        params.put("roleId", roleId);
        params.put("action", action);
        params.put("exitType", exitType);
        params.put("gameId", gameId);
        params.put("offsetSeq", offsetSeq);
        params.put("count", count);
    }

    @Override
    protected String getCommandPath() {
        return "/chat/enterroom";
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

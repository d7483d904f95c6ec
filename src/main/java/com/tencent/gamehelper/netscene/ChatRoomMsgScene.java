/*
 * Asks for the messages of one chat room group by its id. getRequestParams returns the map built
 * in the constructor, and onResult returns 0 without reading the reply.
 */
package com.tencent.gamehelper.netscene;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Fetches the messages of a chat room group.
 */
public class ChatRoomMsgScene extends BaseNetScene {
    private Map<String, Object> params = new HashMap<>();

    public ChatRoomMsgScene(long groupId) {
        params.put("groupId", groupId);
    }

    @Override
    protected String getCommandPath() {
        return "/chat/roommessages";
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

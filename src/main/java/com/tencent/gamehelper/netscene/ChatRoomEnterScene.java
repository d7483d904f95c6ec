package com.tencent.gamehelper.netscene;

import com.tencent.gamehelper.model.Contact;
import com.tencent.gamehelper.storage.ContactStorage;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Enters (type 1) or leaves a chat room of the given zone for a role, with the offset and count of messages to fetch.
 * An entered room is stored as a contact, as the group messages of its other members are handled only for a known one.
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
        Contact room = errType == 0 && errCode == 0 && json != null && params.get("action").equals(1) ? Contact.parseGroupContact(json.optJSONObject("data")) : null;
        if (room != null) {
            ContactStorage.getInstance().addOrUpdate(room);
        }
        return 0;
    }
}

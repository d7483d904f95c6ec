package com.tencent.gamehelper.netscene;

import com.tencent.gamehelper.model.Contact;
import com.tencent.gamehelper.model.RoleFriendShip;
import com.tencent.gamehelper.storage.ContactStorage;
import com.tencent.gamehelper.storage.RoleFriendShipStorage;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The chat groups of a role: each is stored as a group contact with the role's ship to it, which
 * the chat-room tab lists; a room under a room group keeps that group as its parent.
 */
public class NetSceneChatGroup extends BaseNetScene {
    private Map<String, Object> params = new HashMap<>();

    public NetSceneChatGroup(long roleId, int gameId) {
        params.put("roleId", roleId);
        params.put("gameId", gameId);
    }

    @Override
    protected String getCommandPath() {
        return "/game/chatgroups";
    }

    @Override
    protected Map<String, Object> getRequestParams() {
        return params;
    }

    @Override
    protected int onResult(int errType, int errCode, String errMsg, JSONObject json) {
        JSONObject data = errType == 0 && errCode == 0 && json != null ? json.optJSONObject("data") : null;
        JSONArray list = data == null ? null : data.optJSONArray("list");
        for (int i = 0; list != null && i < list.length(); i++) {
            Contact group = Contact.parseChatGroupContactV2(list.optJSONObject(i), 0);
            if (group != null) {
                // a room of a room group names the group it is in
                group.f_parentGroupId = list.optJSONObject(i).optLong("parentGroupId", group.f_parentGroupId);
                ContactStorage.getInstance().addOrUpdate(group);
                RoleFriendShipStorage.getInstance().addOrUpdate(RoleFriendShip.getGroupShip(group, (Long) params.get("roleId"), true));
            }
        }
        return 0;
    }
}

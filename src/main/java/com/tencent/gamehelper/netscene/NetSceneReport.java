/*
 * Reports a role's chat message in a group, sending the reporter, the reported role, the group,
 * the text and its emoji links. onResult ignores the reply and returns 0.
 */
package com.tencent.gamehelper.netscene;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Reports a chat message.
 */
public class NetSceneReport extends BaseNetScene {
    private Map<String, Object> params = new HashMap<>();

    public NetSceneReport(long roleId, long reportRoleId, long groupId, String content, String emojiLinks) {
        params.put("roleId", roleId);
        params.put("reportRoleId", reportRoleId);
        params.put("groupId", groupId);
        // content and emojiLinks go in as the Strings given, and null values are kept in the map
        // rather than dropped.
        params.put("content", content);
        params.put("emojiLinks", emojiLinks);
    }

    @Override
    protected String getCommandPath() {
        return "/game/report";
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

/*
 * Builds the free-gift request for a live group: game, gift, count, group, anchor and sending role
 * are copied into the parameter map together with the message id taken from msgInfo, and onResult
 * returns 0 without reading the reply.
 */
package com.tencent.gamehelper.netscene;

import com.tencent.gamehelper.model.MsgInfo;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Sends a free gift in a live group to its anchor.
 */
public class SendFreeGiftScene extends BaseNetScene {
    private Map<String, Object> params = new HashMap<>();

    public SendFreeGiftScene(int gameId, long giftId, int number, long groupId, long anchorUserId, long fromRoleId, MsgInfo msgInfo) {
        params.put("gameId", gameId);
        params.put("giftId", giftId);
        params.put("number", number);
        params.put("groupId", groupId);
        params.put("anchorUserId", anchorUserId);
        params.put("fromRoleId", fromRoleId);
        // Only msgInfo's f_msgId is kept, so msgInfo must be non-null or construction throws a
        // NullPointerException.
        params.put("msgId", msgInfo.f_msgId);
    }

    @Override
    protected String getCommandPath() {
        return "/game/sendfreegift";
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

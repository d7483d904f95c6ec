/*
 * Requests one page of a channel's information list, sending the page, pos1, pos2 and an event id
 * as given. The reply is not parsed, and onResult returns 0.
 */
package com.tencent.gamehelper.netscene;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * One page of the information list of a channel.
 */
public class InfoListScene extends BaseNetScene {
    private Map<String, Object> params = new HashMap<>();

    public InfoListScene(int gameId, long channelId, int page, int pos1, int pos2, int eventId) {
        params.put("gameId", gameId);
        params.put("channelId", channelId);
        // Nothing checks the page number, so a zero or negative page is put into the map
        // unchanged.
        params.put("page", page);
        params.put("pos1", pos1);
        params.put("pos2", pos2);
        params.put("eventId", eventId);
    }

    @Override
    protected String getCommandPath() {
        return "/info/list";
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

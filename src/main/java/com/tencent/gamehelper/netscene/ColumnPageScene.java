/*
 * Pages through a channel's columns by sending the channel id together with lastId, which marks
 * where the next page starts. The reply is not parsed here, and onResult returns 0 in every case.
 */
package com.tencent.gamehelper.netscene;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Columns of a channel the user has not subscribed, after the given column.
 */
public class ColumnPageScene extends BaseNetScene {
    private Map<String, Object> params = new HashMap<>();

    public ColumnPageScene(long channelId, long lastId) {
        params.put("channelId", channelId);
        params.put("lastId", lastId);
    }

    @Override
    protected String getCommandPath() {
        return "/info/columnpage";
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

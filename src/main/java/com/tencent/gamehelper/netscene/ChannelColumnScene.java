/*
 * Requests the columns of one information channel, sending only the channel id; the reply is not
 * parsed or stored, and onResult returns 0 in every case.
 */
package com.tencent.gamehelper.netscene;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * The columns of an information channel.
 */
public class ChannelColumnScene extends BaseNetScene {
    private Map<String, Object> params = new HashMap<>();

    /**
     * The id goes into the map boxed as a Long.
     */
    public ChannelColumnScene(long channelId) {
        params.put("channelId", channelId);
    }

    @Override
    protected String getCommandPath() {
        return "/info/channelcolumns";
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

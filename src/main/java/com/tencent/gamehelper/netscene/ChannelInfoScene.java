/*
 * Requests one numbered page of an information channel. The constructor fills the parameter map,
 * getRequestParams hands out that same map, and onResult keeps nothing from the reply.
 */
package com.tencent.gamehelper.netscene;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * One page of an information channel.
 */
public class ChannelInfoScene extends BaseNetScene {
    private Map<String, Object> params = new HashMap<>();

    /**
     * channelId is stored as a Long and page as an Integer.
     */
    public ChannelInfoScene(long channelId, int page) {
        params.put("channelId", channelId);
        params.put("page", page);
    }

    @Override
    protected String getCommandPath() {
        return "/info/channelinfo";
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

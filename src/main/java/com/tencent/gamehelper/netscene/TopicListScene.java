/*
 * Requests the moment topic list with no parameters: the map stays empty because the constructor
 * adds nothing, and onResult returns 0 without reading the reply.
 */
package com.tencent.gamehelper.netscene;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * The moment topics.
 */
public class TopicListScene extends BaseNetScene {
    private Map<String, Object> params = new HashMap<>();

    public TopicListScene() {
    }

    @Override
    protected String getCommandPath() {
        return "/moment/topiclist";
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

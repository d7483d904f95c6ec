/*
 * Sends the read mark for a set of messages as one string. onResult leaves the reply unread and
 * returns 0.
 */
package com.tencent.gamehelper.netscene;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Tells the server that the messages with the given ids (comma-separated) were read.
 */
public class MarkMessageReadScene extends BaseNetScene {
    private Map<String, Object> params = new HashMap<>();

    public MarkMessageReadScene(String msgIds) {
        // The string goes in as given: it is not split, trimmed or checked, so an empty or null
        // value is kept as it is.
        params.put("msgIds", msgIds);
    }

    @Override
    protected String getCommandPath() {
        return "/user/markmessageread";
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

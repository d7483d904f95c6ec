/*
 * Asks for the comment info of a page identified by its URL string, the only parameter; onResult
 * stores nothing and returns 0 whatever the error type and code.
 */
package com.tencent.gamehelper.netscene;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * The comment info of a page.
 */
public class CommentInfoScene extends BaseNetScene {
    private Map<String, Object> params = new HashMap<>();

    public CommentInfoScene(String url) {
        params.put("url", url);
    }

    @Override
    protected String getCommandPath() {
        return "/info/commentinfo";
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

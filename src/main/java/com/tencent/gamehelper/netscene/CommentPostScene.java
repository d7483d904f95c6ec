package com.tencent.gamehelper.netscene;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Posts a reply to a comment.
 */
public class CommentPostScene extends BaseNetScene {
    private Map<String, Object> params = new HashMap<>();

    public CommentPostScene(String targetId, String content, int source) {
        params.put("targetId", targetId);
        params.put("content", content);
        params.put("source", source);
        // sent by sendPost, which adds no common parameters: the author (userId, token) goes with the comment
        fillCommonParams(params);
    }

    @Override
    protected String getCommandPath() {
        return "/info/commentpost";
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

package com.tencent.gamehelper.netscene;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Posts a comment on an information item as a role.
 */
public class CommentSubmitScene extends BaseNetScene {
    private Map<String, Object> params = new HashMap<>();

    public CommentSubmitScene(long infoId, long roleId, String content) {
        params.put("infoId", infoId);
        params.put("roleId", roleId);
        params.put("content", content);
    }

    @Override
    protected String getCommandPath() {
        return "/info/commentsubmit";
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

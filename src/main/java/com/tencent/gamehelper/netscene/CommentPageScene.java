/*
 * Fetches the comments of an information item one page at a time. The page number is kept in the
 * parameter map, so setPage can move the same scene to another page.
 */
package com.tencent.gamehelper.netscene;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * One page of the comments of an information item.
 */
public class CommentPageScene extends BaseNetScene {
    private Map<String, Object> params = new HashMap<>();

    public CommentPageScene(long infoId, int page) {
        params.put("infoId", infoId);
        params.put("page", page);
    }

    @Override
    protected String getCommandPath() {
        return "/info/commentpage";
    }

    @Override
    protected Map<String, Object> getRequestParams() {
        return params;
    }

    @Override
    protected int onResult(int errType, int errCode, String errMsg, JSONObject json) {
        return 0;
    }

    /**
     * Overwrites the earlier page entry in the same map that getRequestParams returns.
     */
    public void setPage(int page) {
        params.put("page", page);
    }
}

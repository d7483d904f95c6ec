/*
 * Requests a page of an item's hot comments. The item is fixed at construction, and the page is
 * added later by setPage into the same map getRequestParams returns.
 */
package com.tencent.gamehelper.netscene;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * One page of the hot comments of an information item.
 */
public class HotCommentPageScene extends BaseNetScene {
    private Map<String, Object> params = new HashMap<>();

    public HotCommentPageScene(long infoId) {
        params.put("infoId", infoId);
    }

    @Override
    protected String getCommandPath() {
        return "/info/hotcommentpage";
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
     * Until this is called the map has no page key at all. Calling it again replaces the earlier
     * page.
     */
    public void setPage(int page) {
        params.put("page", page);
    }
}

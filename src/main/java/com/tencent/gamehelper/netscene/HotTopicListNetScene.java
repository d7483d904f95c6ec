/*
 * Requests the hot topic list for a game, user and tag, passing fromIds as one string. onResult
 * ignores the response and returns 0.
 */
package com.tencent.gamehelper.netscene;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class HotTopicListNetScene extends BaseNetScene {

    private Map<String, Object> params = new HashMap<String, Object>();

    public HotTopicListNetScene(int gameId, long userId, long tagId, String fromIds) {
        params.put("gameId", gameId);
        params.put("userId", userId);
        params.put("tagId", tagId);
        // The caller supplies fromIds as a single string, which is neither built nor checked here.
        params.put("fromIds", fromIds);
    }

    @Override
    protected String getCommandPath() {
        return "/moment/hottopiclist";
    }

    @Override
    protected Map<String, Object> getRequestParams() {
        return params;
    }

    @Override
    protected int onResult(int errCode, int errSubcode, String errMsg, JSONObject data) {
        return 0;
    }

}

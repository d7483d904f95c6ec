/*
 * Requests the moments of one topic, sending a single fromId with fromTime and also a fromIds
 * string as paging values. onResult ignores the response and returns 0.
 */
package com.tencent.gamehelper.netscene;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class TopicMomentListNetScene extends BaseNetScene {
    private Map<String, Object> params = new HashMap<String, Object>();

    public TopicMomentListNetScene(int gameId, long userId,  long topicId, long fromId, long fromTime, String fromIds) {
        params.put("gameId", gameId);
        params.put("userId", userId);
        params.put("topicId", topicId);
        params.put("fromId", fromId);
        // fromIds is a caller-built string and is stored unchanged, null included.
        params.put("fromIds", fromIds);
        params.put("fromTime", fromTime);
    }

    @Override
    protected String getCommandPath() {
        return "/moment/topicmomentlist";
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

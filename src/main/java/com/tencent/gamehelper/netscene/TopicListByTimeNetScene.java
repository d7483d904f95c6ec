/*
 * Requests the topics under one tag for a game and user, with fromId and fromTime as paging
 * values. onResult ignores the response and returns 0.
 */
package com.tencent.gamehelper.netscene;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class TopicListByTimeNetScene extends BaseNetScene {

    private Map<String, Object> params = new HashMap<String, Object>();

    /**
     * 获取话题列表
     */
    public TopicListByTimeNetScene(int gameId, long userId, long tagId, long fromId, long fromTime) {
        params.put("gameId", gameId);
        params.put("userId", userId);
        params.put("tagId", tagId);
        params.put("fromId", fromId);
        params.put("fromTime", fromTime);
    }

    @Override
    protected String getCommandPath() {
        return "/moment/topiclistbytime";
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

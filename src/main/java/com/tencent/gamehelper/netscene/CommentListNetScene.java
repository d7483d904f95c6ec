/*
 * Builds a paged request for the comments of one moment. It is keyed by gameId, userId and
 * momentId, with fromId, fromTime and num as the paging values. onResult ignores the response and
 * returns 0.
 */
package com.tencent.gamehelper.netscene;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class CommentListNetScene extends BaseNetScene {

    private Map<String, Object> params = new HashMap<String, Object>();

    /**
     * 获取评论列表
     */
    public CommentListNetScene(int gameId, long userId, long momentId, long fromId, long fromTime, int num) {
        // gameId is boxed as an Integer, while the other ids are boxed as Long.
        params.put("gameId", gameId);
        params.put("userId", userId);
        params.put("momentId", momentId);
        params.put("fromId", fromId);
        params.put("fromTime", fromTime);
        params.put("num", num);
    }

    @Override
    protected String getCommandPath() {
        return "/moment/commentlist";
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

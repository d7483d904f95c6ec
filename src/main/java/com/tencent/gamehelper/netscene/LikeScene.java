package com.tencent.gamehelper.netscene;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Likes (1) or unlikes (0) an information item.
 */
public class LikeScene extends BaseNetScene {
    private Map<String, Object> params = new HashMap<>();

    public LikeScene(long infoId, int type) {
        params.put("infoId", infoId);
        params.put("type", type);
    }

    /** Likes (1) or unlikes (0) the comment of the given id on an information item. */
    public LikeScene(long infoId, String commentId, int type) {
        this(infoId, type);
        params.put("commentId", commentId);
    }

    @Override
    protected String getCommandPath() {
        return "/info/like";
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

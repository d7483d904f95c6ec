/*
 * Adds one information item, named by its id, to the collection. infoId is the only parameter, and
 * onResult keeps nothing from the reply.
 */
package com.tencent.gamehelper.netscene;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Adds an information item to the user's collection.
 */
public class CollectScene extends BaseNetScene {
    private Map<String, Object> params = new HashMap<>();

    public CollectScene(long infoId) {
        params.put("infoId", infoId);
    }

    @Override
    protected String getCommandPath() {
        return "/user/collect";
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

/*
 * Removes one collected information item by infoId, set once in the constructor; getRequestParams
 * returns the same map on every call, and onResult returns 0 without changing any local
 * collection.
 */
package com.tencent.gamehelper.netscene;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Removes an information item from the user's collection.
 */
public class UncollectScene extends BaseNetScene {
    private Map<String, Object> params = new HashMap<>();

    public UncollectScene(long infoId) {
        params.put("infoId", infoId);
    }

    @Override
    protected String getCommandPath() {
        return "/user/uncollect";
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

/*
 * Requests a role's information timeline starting at beginTime; both longs are boxed into the map
 * when the scene is built, getRequestParams returns that map, and onResult returns 0 without
 * storing the reply.
 */
package com.tencent.gamehelper.netscene;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * The information timeline of a role, from the given time.
 */
public class TimelineScene extends BaseNetScene {
    private Map<String, Object> params = new HashMap<>();

    public TimelineScene(long roleId, long beginTime) {
        params.put("roleId", roleId);
        params.put("beginTime", beginTime);
    }

    @Override
    protected String getCommandPath() {
        return "/info/timeline";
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

/*
 * Builds one request for the /moment/videolist command: the constructor puts the three values into
 * the params map, getRequestParams returns that same map each time, and onResult keeps nothing
 * from the reply.
 */
package com.tencent.gamehelper.netscene;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * One page of the videos of a user's role, after the given time.
 */
public class VideoListScene extends BaseNetScene {
    private Map<String, Object> params = new HashMap<>();

    public VideoListScene(long friendUserId, String roleId, int lastRequestTime) {
        params.put("friendUserId", friendUserId);
        params.put("roleId", roleId);
        params.put("lastRequestTime", lastRequestTime);
    }

    @Override
    protected String getCommandPath() {
        return "/moment/videolist";
    }

    @Override
    protected Map<String, Object> getRequestParams() {
        return params;
    }

    @Override
    protected int onResult(int errType, int errCode, String errMsg, JSONObject json) {
        // Returns 0 for errors and successes alike, and no field of json is read here.
        return 0;
    }
}

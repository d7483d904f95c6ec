/*
 * Unfollows the user given by friendUserId, which the constructor boxes into the parameter map;
 * getRequestParams returns that map, and onResult returns 0 without updating any local follow
 * list.
 */
package com.tencent.gamehelper.netscene;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Stops following a user.
 */
public class UnfollowUserScene extends BaseNetScene {
    private Map<String, Object> params = new HashMap<>();

    public UnfollowUserScene(long friendUserId) {
        params.put("friendUserId", friendUserId);
    }

    @Override
    protected String getCommandPath() {
        return "/user/unfollow";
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

/*
 * A scene whose single parameter, the user to block, is set at construction and posted to the
 * blacklist path.
 */
package com.tencent.gamehelper.netscene;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Puts a user into the own blacklist.
 */
public class AddBlacklistScene extends BaseNetScene {
    private Map<String, Object> params = new HashMap<>();

    public AddBlacklistScene(long blackUserId) {
        params.put("blackUserId", blackUserId);
    }

    @Override
    protected String getCommandPath() {
        return "/user/addblacklist";
    }

    @Override
    protected Map<String, Object> getRequestParams() {
        return params;
    }

    @Override
    protected int onResult(int errType, int errCode, String errMsg, JSONObject json) {
        // Returns 0 without reading the reply; results reach callers only through the listener set
        // on the scene.
        return 0;
    }
}

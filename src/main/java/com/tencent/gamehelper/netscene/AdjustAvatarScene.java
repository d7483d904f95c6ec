/*
 * Sends a request to /user/adjustavatar with the user id and avatars string given at construction;
 * onResult ignores the response and returns 0 whatever the outcome.
 */
package com.tencent.gamehelper.netscene;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class AdjustAvatarScene extends BaseNetScene {

    private Map<String, Object> params = new HashMap();

    @Override
    protected int onResult(int errType, int errCode, String errMsg, JSONObject json) {
        return 0;
    }

    @Override
    protected String getCommandPath() {
        return "/user/adjustavatar";
    }

    /**
     * Both values go into the request map unchanged.
     */
    public AdjustAvatarScene(String userId, String avatars) {
        this.params.put("userId", userId);
        this.params.put("avatars", avatars);
    }

    @Override
    protected Map<String, Object> getRequestParams() {
        return this.params;
    }
}

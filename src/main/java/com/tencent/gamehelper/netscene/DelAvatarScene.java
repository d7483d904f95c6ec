/*
 * Sends a request to /user/delavatar naming a user id and one avatar. onResult ignores the
 * response and returns 0 whatever the outcome.
 */
package com.tencent.gamehelper.netscene;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class DelAvatarScene extends BaseNetScene {

    private Map<String, Object> params = new HashMap();

    @Override
    protected int onResult(int errType, int errCode, String errMsg, JSONObject json) {
        return 0;
    }

    @Override
    protected String getCommandPath() {
        return "/user/delavatar";
    }

    /**
     * Both values go into the request map unchanged.
     */
    public DelAvatarScene(String userId, String avatar) {
        this.params.put("userId", userId);
        this.params.put("avatar", avatar);
    }

    @Override
    protected Map<String, Object> getRequestParams() {
        return this.params;
    }
}

/*
 * Sends one friend's user id to the friend-settings endpoint; onResult returns 0 without reading
 * the reply.
 */
package com.tencent.gamehelper.netscene;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class FriendSettingScene extends BaseNetScene {
    /**
     * Filled once at construction and returned unchanged for each request.
     */
    private Map<String, Object> params = new HashMap<String, Object>();

    public FriendSettingScene(String friendUserId) {
        params.put("friendUserId", friendUserId);
    }

    @Override
    protected String getCommandPath() {
        return "/user/friendsetting";
    }

    @Override
    protected Map<String, Object> getRequestParams() {
        return params;
    }

    @Override
    protected int onResult(int status, int resultCode, String resultMsg, JSONObject dataObj) {
        return 0;
    }
}

/*
 * Sends shield and mute settings for one friend to the set-friend endpoint, passing both integers
 * through unchanged; onResult returns 0 without reading the reply.
 */
package com.tencent.gamehelper.netscene;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class SetFriendScene extends BaseNetScene {
    private Map<String, Object> params = new HashMap<String, Object>();

    public SetFriendScene(String friendUserId, int shield, int mute) {
        // All three values are stored once at construction and sent as is on each request.
        params.put("friendUserId", friendUserId);
        params.put("shield", shield);
        params.put("mute", mute);

    }

    @Override
    protected String getCommandPath() {
        return "/user/setfriend";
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

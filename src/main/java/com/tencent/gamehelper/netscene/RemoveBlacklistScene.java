/*
 * Sends the id of the user to drop from the blacklist to /user/removeblacklist; the map is filled
 * once in the constructor, and onResult returns 0 for success and failure alike, so no local list
 * is updated here.
 */
package com.tencent.gamehelper.netscene;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Takes a user out of the own blacklist.
 */
public class RemoveBlacklistScene extends BaseNetScene {
    private Map<String, Object> params = new HashMap<>();

    public RemoveBlacklistScene(long blackUserId) {
        params.put("blackUserId", blackUserId);
    }

    @Override
    protected String getCommandPath() {
        return "/user/removeblacklist";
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

/*
 * Requests a friend user's roles from /game/allrolelistv2. The map built in the constructor is the
 * same one handed out on each getRequestParams call, and onResult ignores the response and returns
 * 0.
 */
package com.tencent.gamehelper.netscene;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class GetAllRoleListV2 extends BaseNetScene {

    private Map<String, Object> params = new HashMap<>();

    public GetAllRoleListV2(String friendUserId) {
        params.put("friendUserId", friendUserId);
    }

    /**
     * Adds a gameId filter next to the friend id; the one-argument constructor leaves gameId out
     * of the request entirely.
     */
    public GetAllRoleListV2(String friendUserId, int gameId) {
        params.put("friendUserId", friendUserId);
        params.put("gameId", gameId);
    }

    @Override
    protected String getCommandPath() {
        return "/game/allrolelistv2";
    }

    @Override
    protected Map<String, Object> getRequestParams() {
        return params;
    }

    @Override
    protected int onResult(int errType, int errCode, String errMsg, JSONObject responseJson) {
        return 0;
    }
}

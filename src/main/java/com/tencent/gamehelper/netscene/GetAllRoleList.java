/*
 * Requests all roles of the given friend user from /game/allrolelist, sending the friend's user id
 * as the only parameter. The result callback ignores the response and returns 0, so nothing is
 * stored here.
 */
package com.tencent.gamehelper.netscene;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class GetAllRoleList extends BaseNetScene {

    private Map<String, Object> params = new HashMap<>();

    public GetAllRoleList(String friendUserId) {
        params.put("friendUserId", friendUserId);
    }

    @Override
    protected String getCommandPath() {
        return "/game/allrolelist";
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

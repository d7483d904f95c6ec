/*
 * Requests a role's attainment list from /play/getsmobaattainmentlist, sending the game, user,
 * role and a fromTime starting point, all fixed in the constructor. onResult discards the response
 * and returns 0.
 */
package com.tencent.gamehelper.netscene;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class GetSmobaAttainmentList extends BaseNetScene {

    private Map<String, Object> params = new HashMap<>();

    public GetSmobaAttainmentList(int gameId, String userId, long roleId, long fromTime) {
        params.put("gameId", gameId);
        params.put("userId", userId);
        params.put("roleId", roleId);
        params.put("fromTime", fromTime);
    }

    @Override
    protected String getCommandPath() {
        return "/play/getsmobaattainmentlist";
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

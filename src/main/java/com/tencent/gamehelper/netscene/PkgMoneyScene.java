/*
 * Requests a role's red packet settings and balance for one game: roleId and gameId are boxed into
 * the parameter map at construction, the same map is returned on each getRequestParams call, and
 * onResult leaves the reply unread and returns 0.
 */
package com.tencent.gamehelper.netscene;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * The red packet settings and balance of a role.
 */
public class PkgMoneyScene extends BaseNetScene {
    private Map<String, Object> params = new HashMap<>();

    public PkgMoneyScene(long roleId, int gameId) {
        params.put("roleId", roleId);
        params.put("gameId", gameId);
    }

    @Override
    protected String getCommandPath() {
        return "/game/pkgmoney";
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

/*
 * Asks the server for the roles an account holds in a game. The constructor fills one parameter
 * map, and the two overrides give the base class the command path and that same map. onResult
 * reads nothing back and always returns 0.
 */
package com.tencent.gamehelper.netscene;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * The roles of one account in a game.
 */
public class GetAccountRolesScene extends BaseNetScene {
    private Map<String, Object> params = new HashMap<>();

    public GetAccountRolesScene(int gameId, String gameName, String uin) {
        params.put("gameId", gameId);
        params.put("gameName", gameName);
        params.put("uin", uin);
    }

    @Override
    protected String getCommandPath() {
        return "/game/accountroles";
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

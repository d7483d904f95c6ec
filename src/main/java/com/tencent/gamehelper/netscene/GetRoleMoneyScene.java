/*
 * Queries the role money endpoint for one game. Unlike most scenes here, onResult returns the
 * server's cmd code instead of 0, so the caller sees that code directly.
 */
package com.tencent.gamehelper.netscene;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class GetRoleMoneyScene extends BaseNetScene {
    private Map<String, Object> params = new HashMap<>();

    public GetRoleMoneyScene(int gameId) {
        params.put("gameId", gameId);
    }

    @Override
    protected String getCommandPath() {
        return "/game/getrolemoney";
    }

    @Override
    protected Map<String, Object> getRequestParams() {
        return params;
    }

    @Override
    protected int onResult(int cmd, int subCmd, String message, JSONObject data) {
        return cmd;
    }
}

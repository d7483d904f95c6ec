/*
 * Unbinds one account, given by its uin string, from the user in a game. The constructor fills the
 * map that getRequestParams returns, and onResult leaves local data unchanged and returns 0.
 */
package com.tencent.gamehelper.netscene;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Removes a bound account from the user for a game.
 */
public class DeleteAccountScene extends BaseNetScene {
    private Map<String, Object> params = new HashMap<>();

    public DeleteAccountScene(int gameId, String uin) {
        params.put("gameId", gameId);
        params.put("uin", uin);
    }

    @Override
    protected String getCommandPath() {
        return "/user/deleteaccount";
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

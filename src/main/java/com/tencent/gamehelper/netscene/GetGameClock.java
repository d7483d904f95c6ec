/*
 * Asks /game/getgameclock for the game clock of one user, identified by userId. The parameter map
 * is built once, and onResult returns 0 without reading errors or the body.
 */
package com.tencent.gamehelper.netscene;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class GetGameClock extends BaseNetScene {

    private Map<String, Object> params = new HashMap<>();

    public GetGameClock(long userId) {
        params.put("userId", userId);
    }

    @Override
    protected String getCommandPath() {
        return "/game/getgameclock";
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

/*
 * Requests a game's exchange list from /game/getexchangelist, one batch after the given position.
 */
package com.tencent.gamehelper.netscene;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class GetExchangeList extends BaseNetScene {

    private Map<String, Object> params = new HashMap<>();

    public GetExchangeList(int gameId, int lastId) {
        params.put("gameId", gameId);
        // The lastId argument is sent under the key lastIndex.
        params.put("lastIndex", lastId);
    }

    @Override
    protected String getCommandPath() {
        return "/game/getexchangelist";
    }

    @Override
    protected Map<String, Object> getRequestParams() {
        return params;
    }

    @Override
    protected int onResult(int errType, int errCode, String errMsg, JSONObject responseJson) {
        // Unlike most scenes here, the error type is passed back as the result instead of 0.
        return errType;
    }
}

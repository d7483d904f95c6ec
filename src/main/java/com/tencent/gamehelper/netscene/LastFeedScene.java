/*
 * Asks "/moment/getlastfeed" for the latest feed of a user in a game and scene, sending the three
 * values unchanged. onResult does no parsing and returns 0.
 */
package com.tencent.gamehelper.netscene;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class LastFeedScene extends BaseNetScene {
    /**
     * Declared as a HashMap but returned through the Map-typed getRequestParams.
     */
    private HashMap<String,Object> params = new HashMap<>();

    public LastFeedScene(int gameId, long userId, int scene) {
        params.put("gameId", gameId);
        params.put("userId", userId);
        params.put("scene", scene);
    }

    @Override
    protected String getCommandPath() {
        return "/moment/getlastfeed";
    }

    @Override
    protected Map<String, Object> getRequestParams() {
        return params;
    }

    @Override
    protected int onResult(int errCode, int dataErrCode, String errMsg, JSONObject dataObj) {
        return 0;
    }
}

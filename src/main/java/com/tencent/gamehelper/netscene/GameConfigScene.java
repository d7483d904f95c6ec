package com.tencent.gamehelper.netscene;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * The configuration of a tab of a game's toolbox.
 */
public class GameConfigScene extends BaseNetScene {
    private Map<String, Object> params = new HashMap<>();

    public GameConfigScene(int gameId, int tabId) {
        params.put("gameId", gameId);
        params.put("tabId", tabId);
    }

    @Override
    protected String getCommandPath() {
        return "/game/config";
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

package com.tencent.gamehelper.netscene;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Binds a QQ account (type 1, with its tickets) or a WeChat account (type 2, with the auth code) to the user for a game.
 */
public class BindAccountScene extends BaseNetScene {
    private Map<String, Object> params = new HashMap<>();

    public BindAccountScene(int gameId, String uin, String key, String skey, boolean isSwitchMajia, int type) {
        params.put("gameId", gameId);
        params.put("uin", uin);
        params.put("key", key);
        params.put("skey", skey);
        params.put("isSwitchMajia", isSwitchMajia ? 1 : 0);
        params.put("type", type);
    }

    @Override
    protected String getCommandPath() {
        return "/user/bindaccount";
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

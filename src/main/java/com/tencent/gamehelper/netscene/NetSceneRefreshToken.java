package com.tencent.gamehelper.netscene;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Renews the WeChat token of the accounts given (refresh tokens joined by commas); force renews even fresh ones.
 */
public class NetSceneRefreshToken extends BaseNetScene {
    private Map<String, Object> params = new HashMap<>();

    public NetSceneRefreshToken(String refreshTokens, boolean force) {
        params.put("refreshTokens", refreshTokens);
        params.put("force", force ? 1 : 0);
    }

    @Override
    protected String getCommandPath() {
        return "/user/refreshtoken";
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

package com.tencent.gamehelper.netscene;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Who took how much of one red packet: its receipts, newest first, in data.list.
 */
public class PkgDetailScene extends BaseNetScene {
    private Map<String, Object> params = new HashMap<>();

    public PkgDetailScene(String moneyId) {
        params.put("moneyId", moneyId);
    }

    @Override
    protected String getCommandPath() {
        return "/game/pkgdetail";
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

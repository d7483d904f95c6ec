/*
 * Sets one function switch of the user by sending its id and the value as given. The value is not
 * checked, and onResult returns 0 without reading the reply or saving the new state.
 */
package com.tencent.gamehelper.netscene;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Turns one function of the user on (1) or off (0).
 */
public class FunctionSwitchScene extends BaseNetScene {
    private Map<String, Object> params = new HashMap<>();

    public FunctionSwitchScene(int functionId, int value) {
        params.put("functionId", functionId);
        params.put("value", value);
    }

    @Override
    protected String getCommandPath() {
        return "/user/functionswitch";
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

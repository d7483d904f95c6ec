/*
 * Asks /near/getcurrentblackbox for data with an empty parameter map, because the constructor adds
 * nothing. onResult ignores the response and returns 0.
 */
package com.tencent.gamehelper.netscene;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class CurrentBlackBoxNetScene extends BaseNetScene {
    /**
     * Stays empty, and getRequestParams returns it as it is.
     */
    private Map<String, Object> params = new HashMap<String, Object>();

    public CurrentBlackBoxNetScene() {
    }

    @Override
    protected String getCommandPath() {
        return "/near/getcurrentblackbox";
    }

    @Override
    protected Map<String, Object> getRequestParams() {
        return params;
    }

    @Override
    protected int onResult(int errCode, int errSubcode, String errMsg, JSONObject data) {
        return 0;
    }
}

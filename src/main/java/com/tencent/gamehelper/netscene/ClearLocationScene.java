/*
 * Sends the clear-location command with an empty parameter map, because the constructor adds
 * nothing. onResult ignores the reply and returns 0, so no local state changes here.
 */
package com.tencent.gamehelper.netscene;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Removes the own location, so nearby lists no longer show the user.
 */
public class ClearLocationScene extends BaseNetScene {
    private Map<String, Object> params = new HashMap<>();

    public ClearLocationScene() {
    }

    @Override
    protected String getCommandPath() {
        return "/user/clearlocation";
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
